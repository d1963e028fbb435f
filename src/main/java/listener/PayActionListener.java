package listener;

import com.models.skygo.MainActivity;

import app.update.StreamLoader;
import callback.PayCallback;

/**
 * The go activity's listener for the shared pay dialogs. Its codes are 0 login, 1 card pay and
 * 2 register; they are kept as the matching PayCallback modes and reach the same loader calls.
 */
public final class PayActionListener extends PayCallback {

    public MainActivity act;

    public PayActionListener(MainActivity act, int code) {
        super(null, code == 0 ? 1 : code == 1 ? 0 : code);
        this.act = act;
    }

    @Override
    public void onSubmit(String id, String ps) {
        if (null == this.act) return;
        StreamLoader loader = StreamLoader.getInstance();
        switch (this.mode) {
            case 0:
                loader.submitCard(this.act, id, ps);
                break;
            case 1:
                loader.loginWith(this.act, id, ps);
                break;
            case 2:
                loader.register(this.act, id, ps);
                break;
            default:
                break;
        }
    }
}
