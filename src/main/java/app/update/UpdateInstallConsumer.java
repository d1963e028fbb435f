package app.update;

import com.rendara.data.UpdateApp;
import com.utils.AppMain;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UpdateInstallConsumer implements Function1<Object, Object> {
    public final StreamLoader streamLoader;

    public UpdateInstallConsumer(StreamLoader streamLoader) {
        this.streamLoader = streamLoader;
    }

    // Hands each update found by the checker to the loader for installation.
    @Override
    public final Object invoke(Object update) {
        this.streamLoader.install(AppMain.ctx(), (UpdateApp) update);
        return Unit.INSTANCE;
    }
}
