package app.update;

import com.rendara.data.UpdateApp;
import com.utils.AppMain;

import a6.b_2;
import s5.f_2;

public final class UpdateInstallConsumer implements b_2 {
    public final StreamLoader streamLoader;

    public UpdateInstallConsumer(StreamLoader streamLoader) {
        this.streamLoader = streamLoader;
    }

    // Hands each update found by the checker to the loader for installation.
    @Override
    public final Object c(Object obj) {
        this.streamLoader.install(AppMain.ctx(), (UpdateApp) obj);
        return f_2.a;
    }
}
