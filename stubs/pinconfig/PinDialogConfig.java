/*
 * Stand-in for the PIN-pad library's settings, read by PinDialogFragment.
 */
package pinconfig;

public class PinDialogConfig {
    public String header;
    public String subheader;
    public String title;
    public String errorMessage;
    public boolean fingerprintEnabled;
    public boolean isPinSet;
    public int passcodeLength;
    public boolean showTitle;
    public boolean showKeypad;
    public boolean cancelable;
    public boolean vibrate;
}
