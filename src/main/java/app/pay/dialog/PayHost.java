package app.pay.dialog;

/**
 * The activity that opens the pay dialogs (the home and the go screen): the dialogs reach its
 * show/hide methods and its stop steps through this.
 */
public interface PayHost {

    void showPayLoginOpDialog();

    void showPayRegOpDialog();

    void showPayInputCardDialog();

    void hidePayLoginOpDialog();

    void hidePayRegOpDialog();

    void hidePayInputCardDialog();

    void hidePayLoginErrTipsDialog();

    void hidePayRegTipsDialog();

    void hidePayExpireTipsDialog();

    void execStop();

    void execDestroy();

    void onBackPressed();

    void finish();
}
