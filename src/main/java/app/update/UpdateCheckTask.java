/*
 * Fetches a JSON update list from the current data host and passes each newer build of this app to
 * the consumer that StreamLoader.checkUpdate placed in UpdateManager.consumer. The fetch retries
 * across hosts, the list is parsed with UpdateManager.gson, and entries are matched by package
 * name and compared by integer version code. Manual checks report progress with toasts; automatic
 * ones stay silent. The consumer field is cleared when the run ends, so a consumer is used only
 * for the check it was set for.
 */
package app.update;

import android.content.Context;
import android.text.TextUtils;

import com.android.skytv.mobile.R;
import com.vallarex.UpdateConfig;
import com.google.gson.JsonSyntaxException;
import com.rendara.data.UpdateApp;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.utils.AppMain;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UpdateCheckTask implements Runnable {
    public final boolean auto;

    public UpdateCheckTask(boolean auto) {
        this.auto = auto;
    }

    @Override
    public final void run() {
        boolean isManualCheck = !this.auto;
        try {
            // Manual and automatic checks read different JSON files; %s receives the current data
            // host.
            String urlPattern = isManualCheck ? "%s/static/ug2ydw78/20253/update_app.json" : "%s/static/ug2ydw78/20288/update.json";
            HostUtil hostUtil = HostUtil.Ins();
            OKHttpUtils okHttpUtils = OKHttpUtils.getIns();

            String response = "";
            int attemptCount = 0;
            while (TextUtils.isEmpty(response)) {
                if (attemptCount > 0) {
                    hostUtil.switchNextDataHost();
                }

                String formattedUrl = String.format(urlPattern, hostUtil.getCurDataHost());
                response = okHttpUtils.getUrlStr(formattedUrl);

                // One request per pass, switching host before every retry: up to four requests, on
                // the starting host and the next three, ending early once a body is non-empty.
                if (attemptCount++ >= 3) {
                    break;
                }
            }

            if (TextUtils.isEmpty(response)) {
                if (isManualCheck) {
                    UpdateManager.toast(R.string.manual_update_latest);
                }
                return;
            }

            List<UpdateConfig> updateConfigs;
            try {
                updateConfigs = UpdateManager.gson.fromJson(response, new UpdateListType().getType());
                // Gson returns null for input such as the literal null, so that case and malformed
                // JSON both become an empty list.
                if (updateConfigs == null) {
                    updateConfigs = CollectionsKt.emptyList();
                }
            } catch (JsonSyntaxException e) {
                MLog.d("UpdateChecker", "parse update config failed: " + e.getMessage());
                updateConfigs = CollectionsKt.emptyList();
            }

            if (updateConfigs.isEmpty()) {
                if (isManualCheck) {
                    UpdateManager.toast(R.string.manual_update_latest);
                }
                return;
            }

            Context context = AppMain.ctx();
            String curPkgName = context.getPackageName();
            int curVersion = Utils.getVerCode(AppMain.ctx(), curPkgName);
            boolean shownChecking = false;

            for (UpdateConfig entity : updateConfigs) {
                // Only entries with a non-empty URL and a package name equal to this app's are
                // considered.
                if (!(entity.getUrl().length() == 0) && !(entity.getPackageName().length() == 0) && Intrinsics.areEqual(entity.getPackageName(), curPkgName)) {
                    String versionStr = entity.getVersion();
                    if (versionStr != null) {
                        // Versions that are not plain integers give null and are skipped; e.g.
                        // "105" against installed code 104 passes, "104" does not.
                        Integer newVersion = StringsKt.toIntOrNull(versionStr);
                        if (newVersion != null && newVersion > curVersion) {
                            // The downloading toast appears once per check, though every newer
                            // entry still goes to the consumer.
                            if (isManualCheck && !shownChecking) {
                                UpdateManager.toast(R.string.manual_update_downloading);
                            }

                            UpdateApp updateApp = new UpdateApp();
                            updateApp.setPackageName(StringsKt.trim(entity.getPackageName()).toString());
                            updateApp.setUrl(StringsKt.trim(entity.getUrl()).toString());
                            updateApp.setVersion(newVersion);

                            Function1 consumer = UpdateManager.consumer;
                            if (consumer != null) {
                                consumer.invoke(updateApp);
                            }
                            shownChecking = true;
                        }
                    }
                }
            }

            // With no qualifying entry, a manual check reports manual_update_latest.
            if (isManualCheck && !shownChecking) {
                UpdateManager.toast(R.string.manual_update_latest);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after errors too, so the consumer from this call is not left installed.
            UpdateManager.consumer = null;
        }
    }

}
