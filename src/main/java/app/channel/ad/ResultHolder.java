/*
 * Pairs a public, mutable enabled flag with a message.
 */
package app.channel.ad;

public class ResultHolder {

    public boolean enabled;

    public String message;


    public ResultHolder(boolean enabled, String message) {
        this.enabled = enabled;
        this.message = message;
    }

}
