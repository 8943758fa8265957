package app.config;

/**
 * Switches of the payment session that a server could turn on; both stay off here.
 */
public class RuntimeConfig {
    public static RuntimeConfig instance;

    public boolean cancelWhenActivityNotCreated;
    public boolean simpleRequesterEnabled;

    public static synchronized RuntimeConfig getInstance() {
        if (instance == null) {
            instance = new RuntimeConfig();
        }
        return instance;
    }
}
