/*
 * A plain mutable holder for a passport user's uid and cookie values; it has no logic, and every
 * field starts null.
 */
package com.zenlanor.mobileshow.bean;

import java.io.Serializable;

/**
 * A signed-in passport user: its uid and the three passport cookies (ppinf, ppmdig, pprdig) that
 * requests carry for it.
 */
public class PPUserBean implements Serializable {

    /**
     * Fixed, so serialized copies stay readable as long as the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String uid;
    private String ppinf;
    private String ppmdig;
    private String pprdig;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPpinf() {
        return ppinf;
    }

    public void setPpinf(String ppinf) {
        this.ppinf = ppinf;
    }

    public String getPpmdig() {
        return ppmdig;
    }

    public void setPpmdig(String ppmdig) {
        this.ppmdig = ppmdig;
    }

    public String getPprdig() {
        return pprdig;
    }

    public void setPprdig(String pprdig) {
        this.pprdig = pprdig;
    }
}
