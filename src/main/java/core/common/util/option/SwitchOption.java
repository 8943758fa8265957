/*
 * Its constructor takes a flag but does not store it.
 */
package core.common.util.option;

public class SwitchOption {

    public SwitchOption(boolean enabled){
    }
}
