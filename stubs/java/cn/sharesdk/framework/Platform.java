// Stand-in for ShareSDK's platform (cn.sharesdk.framework.Platform), which no registry serves: a share and
// sign-in service that calls no server. A platform starts unauthorised; authorize() stores a token in its
// PlatformDb and completes through the listener; share() reports to the listener. The client counts as valid
// when its app's package is installed. A test sets what the next action reports (setNextError/setNextCancel)
// and reads what was shared (getShared).
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    /** What a share carries; each platform's ShareParams reads the fields it knows. */
    public static class ShareParams {
        public String text;
        public String imagePath;
        public String imageUrl;
        public String title;
        public String titleUrl;
        public String url;
        public String site;
        public String siteUrl;
        public int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }

    private final Context context;
    private final String clientPackage;
    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean ssoDisabled;
    private Throwable nextError;
    private boolean nextCancel;
    private final List<ShareParams> shared = new ArrayList<ShareParams>();

    protected Platform(Context context, String clientPackage) {
        this.context = context;
        this.clientPackage = clientPackage;
        this.db = new PlatformDb(context, getName());
    }

    public abstract String getName();

    public Context getContext() {
        return context;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether the platform holds an authorisation. */
    public boolean isValid() {
        return db.get("token") != null;
    }

    public boolean isAuthValid() {
        return isValid();
    }

    /** Whether the platform's own app is installed. */
    public boolean isClientValid() {
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** true: authorise through the web page rather than the installed client. */
    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    /** Authorises (unless the test set an error or a cancel) and reports to the listener. */
    public void authorize() {
        if (report(ACTION_AUTHORIZING)) {
            // The token is a random UUID made on the spot, with no sign-in page or client app
            // shown, unlike ShareSDK, which gets the token from the platform's own service.
            db.put("token", UUID.randomUUID().toString());
            db.put("authBy", !ssoDisabled && isClientValid() ? "client" : "web");
            complete(ACTION_AUTHORIZING);
        }
    }

    public void removeAccount() {
        db.removeAccount();
    }

    /** Shares params (unless the test set an error or a cancel) and reports to the listener. */
    public void share(ShareParams params) {
        if (report(ACTION_SHARE)) {
            shared.add(params);
            complete(ACTION_SHARE);
        }
    }

    /** The next authorize or share reports this error instead of completing. */
    public void setNextError(Throwable error) {
        nextError = error;
    }

    /** The next authorize or share is cancelled instead of completing. */
    public void setNextCancel(boolean cancel) {
        nextCancel = cancel;
    }

    /** What share() has sent, oldest first. */
    public List<ShareParams> getShared() {
        return new ArrayList<ShareParams>(shared);
    }

    /** Reports a set error or cancel and answers false; true when the action is to go on. */
    private boolean report(int action) {
        Throwable error = nextError;
        boolean cancel = nextCancel;
        nextError = null;
        nextCancel = false;
        if (error != null) {
            if (listener != null) listener.onError(this, action, error);
            return false;
        }
        if (cancel) {
            if (listener != null) listener.onCancel(this, action);
            return false;
        }
        return true;
    }

    private void complete(int action) {
        if (listener != null) listener.onComplete(this, action, new HashMap<String, Object>());
    }
}
