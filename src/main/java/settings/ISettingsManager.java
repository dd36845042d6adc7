package settings;

/**
 * The user's settings and session, kept across restarts. A Java interface, so that Kotlin callers
 * may read each value as a property or through its getter.
 */
public interface ISettingsManager {

    /** Version of the code migrations applied so far (see app.migrations.MigrationManager). */
    int getCurrentVersion();

    void setCurrentVersion(int version);

    /** Writes the defaults of the preference screen; with force also over values already set. */
    void applySettings(boolean force);

    /** A random id made once per installation. */
    String getInstallationId();

    String getAppInstallationId();

    /** The session id the server gave at login; the same value as the auth token and sid. */
    String getSessionId();

    void setSessionId(String sessionId);

    void setSid(String sid);

    String getAuthToken();

    String getToken();

    String getUserName();

    void setUserName(String userName);

    void setUserId(long userId);

    /** The login typed on the login screen. */
    String getLogin();

    void setLogin(String login);

    /** The login the server reports for the user. */
    String getLoginName();

    void setUserLogin(String userLogin);

    String getPassword();

    void setLoggedOut(boolean loggedOut);

    void setLastLoginTime(long time);

    /** Time of the last login, in milliseconds. */
    long getLastSyncTime();

    String deviceId();

    String getDeviceName();

    /** The stored settings as text, for feedback messages; the session and password left out. */
    String getDiagnosticInfo();

    /** The url of the server selected for login. */
    String getServerAddress();

    boolean isLogoutAllowed();

    /** Whether the tablet layout is chosen in the settings. */
    boolean isTablet();

    boolean isTabletLayout();

    /** Whether the device is a tablet by its screen. */
    boolean isTabletDevice();

    int getTextSize();

    void setTextSize(int size);

    float getInstructionsTextSize();

    long lastVersionCheckTime();

    void saveVersionCheckTime(long time);

    long getLastWebPageDownloadTime();

    void setLastWebPageDownloadTime(long time);
}
