package callback;

import com.renbevia.MainActivity;

/**
 * Receives the id and password a pay dialog accepted. Mode 0 pays with a card, mode 1 logs in,
 * mode 2 registers.
 */
public class PayCallback {

    public MainActivity activity;

    public final int mode;

    public PayCallback(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void onSubmit(String id, String ps) {
        if (null == this.activity) return;
        //
        switch (this.mode) {
            case 0:
                MainActivity.getUserHelper(this.activity).submitCard(this.activity, id, ps);
                break;
            case 1:
                MainActivity.loginWithCredentials(this.activity, id, ps);
                break;
            case 2:
                MainActivity.getExActer(this.activity).register(this.activity, id, ps);
                break;
            default:
                break;
        }
    }
}
