// Stand-in for Tencent push's registration result (com.tencent.android.tpush.XGPushRegisterResult), which no
// registry serves: what the stand-in manager reports to the receiver when the device registers.
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushRegisterResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long accessId;
    private final String deviceId;
    private final String account;
    private final String ticket;
    private final short ticketType;
    private final String token;

    public XGPushRegisterResult(long accessId, String deviceId, String account, String ticket, short ticketType,
            String token) {
        this.accessId = accessId;
        this.deviceId = deviceId;
        this.account = account;
        this.ticket = ticket;
        this.ticketType = ticketType;
        this.token = token;
    }

    public long getAccessId() {
        return accessId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAccount() {
        return account;
    }

    public String getTicket() {
        return ticket;
    }

    public short getTicketType() {
        return ticketType;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [accessId=" + accessId + ", deviceId=" + deviceId + ", account=" + account
                + ", ticket=" + ticket + ", ticketType=" + ticketType + ", token=" + token + "]";
    }
}
