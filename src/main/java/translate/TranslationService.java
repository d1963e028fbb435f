/*
 * Fetches translations over HTTP through a shared instance. init stores the application context,
 * builds the OkHttp client, shares the database set with TranslationStore and runs the region
 * check; checkChinaRegion and translate return early until that context exists. translate
 * unescapes HTML entities and asks the bundled script for a token, through V8 and then Rhino. Only
 * when a token comes back does it build a query URL, fetch it through fetchWithRetry and hand the
 * body to ResultParser. The OkHttp calls are blocking and run on the calling thread, so callers
 * must stay off the Android main thread.
 */
package translate;

import database.DatabaseSet;
import database.DatabaseHolder;
import app.dns.DnsResolver;
import parser.ResultParser;
import app.translation.TranslationStore;
import androidx.collection.ArrayMap;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.R;
import com.rendara.utils.HostUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * 通过 translate.google.com 获取翻译结果
 */
public final class TranslationService implements TranslationClient, app.translator.TranslationClient {
    /**
     * Created lazily by getInstance; the constructor is public too, so other instances can exist
     * without init having run on them.
     */
    public static TranslationService instance;

    /**
     * Double-checked creation: the outer test skips the class lock once the instance exists, and
     * the inner test stops two threads that both saw null from each building one.
     */
    public static TranslationService getInstance() {
        if (instance == null) {
            synchronized (TranslationService.class) {
                if (instance == null) {
                    instance = new TranslationService();
                }
            }
        }
        return instance;
    }

    /**
     * Application context set by init and null before it; checkChinaRegion, setFlags and translate
     * do nothing while it is null.
     */
    public Context context;

    /**
     * Starts true, is set to true again by init, and turns false when the region lookup fails.
     */
    public AtomicBoolean ready = new AtomicBoolean(true);
    /**
     * Turns true only when the region lookup reports country code CN; once it is true,
     * checkChinaRegion stops querying.
     */
    public AtomicBoolean inChina = new AtomicBoolean(false);
    /**
     * checkChinaRegion queries only while this and inChina are both false; nothing in this class
     * sets it, so the lookup repeats on each call until inChina turns true.
     */
    public AtomicBoolean countryChecked = new AtomicBoolean(false);

    /**
     * Guards init so that only its first completed call configures the service; it is set last, so
     * an init that throws can be called again.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);

    /** Cleared by the home on exit; nothing else uses it. */
    public Object listener;

    /**
     * Synchronized so that two setFlags calls cannot interleave their two writes; before init it
     * does nothing and the defaults stand.
     */
    public final synchronized void setFlags(boolean ready, boolean inChina){
        if(null == context){
            return;
        }
        this.ready.set(ready);
        this.inChina.set(inChina);
    }

    /**
     * Built by init. Before init it is null, so each call in fetchWithRetry throws inside its
     * inner catch and every attempt comes back empty.
     */
    public OkHttpClient client;
    /**
     * Default source language, read from resources by init; translate passes it to ResultParser
     * when the caller gives none.
     */
    public String srcLang;

    public TranslationService() {
    }

    /**
     * Adds each map entry with addHeader, so values append rather than replace, and then sets the
     * URL; an empty map just skips the loop.
     */
    public final Request buildRequest(String url, ArrayMap<String, String> headers){

        Request.Builder builder = new Request.Builder();
        if(headers.size() > 0){
            Iterator<String> iterator = headers.keySet().iterator();
            while(iterator.hasNext()){
                final String k = iterator.next();
                builder.addHeader(k, headers.getOrDefault(k, null));
            }
        }
        builder.url(url);
        return builder.build();
    }

    /**
     * Looks up the country of the current network and records a CN answer in inChina. A non-CN
     * answer leaves the flags as they were. An empty body, or anything other than a JSON object
     * with countryCode, throws and sets ready and inChina to false.
     */
    public final void checkChinaRegion(){
        if(null == context){
            return;
        }
        if(!countryChecked.get() && !inChina.get()){
            try{
                ArrayMap<String, String> headers = new ArrayMap<>();
                headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
                headers.put("Accept-Encoding", "gzip, deflate");
                headers.put("Accept-Language", "zh-CN,zh;q=0.9");
                headers.put("Cache-Control", "no-cache");
                headers.put("Connection", "keep-alive");
                headers.put("DNT", "1");
                headers.put("Host", "ip-api.com");
                headers.put("Pragma", "no-cache");
                headers.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.55 Safari/537.36");
                // fetchWithRetry returns an empty string after all its attempts miss, which makes
                // the JSON handling below throw and land in the catch.
                String result = fetchWithRetry(HostUtil.redirect("http://ip-api.com/json/"), headers);

                JsonObject json = JsonParser.parseString(result).getAsJsonObject();
                String countryCode = json.get("countryCode").getAsString();
                countryCode = countryCode.trim();
                // The value is trimmed and compared ignoring case, so " cn" also matches.
                if (countryCode.equalsIgnoreCase("CN")) {
                    setFlags(true, true);
                }

            }catch (Exception ex){
                ex.printStackTrace();
                ex.getMessage();
                setFlags(false, false);
            }
        }
        ready.get();
    }

    /**
     * Returns the whole script, or null if the asset cannot be opened or read. The text is decoded
     * with the platform default charset, 1024 characters at a time.
     */
    public final String readAssetScript(final Context context){
        if(TextUtils.isEmpty("js/google_tran.js")){
            return null;
        }
        final String fileName = "js/google_tran.js";
        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        char[] buff = new char[1024];
        int len = 0;

        try {
            is = context.getAssets().open(fileName);
            InputStreamReader reader = new InputStreamReader(is);
            while ((len = reader.read(buff)) > 0){
                sb.append(buff, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Nulling sb makes any read failure, even after part of the text was read, return null
            // instead of a truncated script.
            sb = null;
        } finally{
            if(null != is){
                try{ is.close();}catch (Exception ex){}
            }
        }
        if(null != sb){
            return sb.toString();
        }
        return null;
    }

    /**
     * Makes up to four attempts. After each empty result nRetry counts up through 1, 2 and 3, and
     * reaching 4 ends the loop. A failed call and an empty body count the same, and after the last
     * miss the empty string is returned.
     */
    public final String fetchWithRetry(String resUrl, ArrayMap<String, String> headers) {
        String resultText = "";
        int nRetry = 0;
        ResponseBody rsp = null;
        try{

            do {
                try{
                    Request request = buildRequest(resUrl, headers);
                    rsp = client.newCall(request).execute().body();

                    // string() reads the whole body; closing it in finally releases the connection
                    // whether or not the read succeeded.
                    resultText = rsp.string();
                }catch (Exception ex){
                    ex.printStackTrace();
                } finally {
                    if (null != rsp) {
                        rsp.close();
                    }
                }
                if (!TextUtils.isEmpty(resultText)) {
                    break;
                }
                nRetry++;
                if (nRetry > 3) {
                    break;
                }
            }while (true);
            return resultText;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Fallback token path through Rhino: loads the script into a fresh standard scope and calls
     * its global function token with the text. A missing script, or a token that is not a
     * function, gives ""; a non-string return throws ClassCastException, which translate catches.
     */
    public final String evaluateRhinoToken(String text){
        final String methodName = "token";
        // enter binds a Rhino context to this thread; the exit in finally releases it even when
        // the script throws.
        org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.enter();
        // Level -1 makes Rhino interpret the script instead of generating JVM bytecode, which
        // Android cannot load.
        ctx.setOptimizationLevel(-1);
        String result = "";
        try {
            final ScriptableObject scope = ctx.initStandardObjects();
            final String jsdata = readAssetScript(context);
            if(!TextUtils.isEmpty(jsdata)){
                // The whole script runs again on each call, so token is defined anew from the
                // asset every time.
                ctx.evaluateString(scope, jsdata, null, 1, null);
                Object tokenFunction = scope.get(methodName, scope);
                if (tokenFunction instanceof Function) {
                    result = (String) ((Function) tokenFunction).call(ctx, scope, scope, new Object[]{text});
                }
            }
        } finally {
            org.mozilla.javascript.Context.exit();
        }
        return result;
    }

    /**
     * Primary token path: runs the script in a new V8 runtime and calls its global token function
     * with the text as the only argument. The runtime is created and closed on each call, so
     * nothing carries over between texts; an empty script returns "" before any runtime is made.
     */
    public final String evaluateV8Token(String text){
        final String methodName = "token";
        final String jsdata = readAssetScript(context);
        if(TextUtils.isEmpty(jsdata)){
            return "";
        }
        V8 runtime = V8.createV8Runtime();
        runtime.executeScript(jsdata);

        V8Array parameters = new V8Array(runtime).push(text);

        String result = "";
        if(!parameters.isReleased()){
            result = runtime.executeStringFunction(methodName, parameters);
            parameters.close();
        }
        runtime.close();

        return result;
    }

    /**
     * init call
     *
     * @param context Application context recommended.
     */
    public final synchronized void init(Context context) {
        // Checked under the method lock, so concurrent first calls run the setup once and later
        // calls return at once.
        if(initialized.get()){
            return;
        }
        // Keeping the application context stops the shared instance from holding an Activity;
        // resources are still read from the context passed in.
        this.context = context.getApplicationContext();
        Resources res = context.getResources();
        this.srcLang = res.getString(R.string.google_translation_def_src_lang);
        res.getString(R.string.google_translation_def_dst_lang);
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, write and read each get 30 seconds; retryOnConnectionFailure(false) leaves
        // repeated attempts to fetchWithRetry.
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.dns(new DnsResolver(this.context));
        builder.retryOnConnectionFailure(false);
        client = builder.build();
        // Resets the flags before the region check; context is already set here, so setFlags does
        // not skip.
        setFlags(true, false);
        DatabaseHolder holder = DatabaseHolder.getInstance();
        // Locking the holder turns the null check and the creation into one step, so everyone
        // sharing DatabaseHolder gets a single DatabaseSet, which TranslationStore then uses.
        synchronized (holder) {
            if(null == holder.databaseSet){
                holder.databaseSet = new DatabaseSet(context);
            }
            TranslationStore.getInstance().database = holder.databaseSet;
        }
        // Blocking network lookup; initialized is set only after it returns.
        checkChinaRegion();
        initialized.set(true);
    }

    /*
    * 返回翻译结果
    * srcText 为空或尚未初始化时返回 null，翻译失败时返回空表
    * */
    public final Map<String, String> translate(String srcText, String srcLang, String dstLang, String tag){

        Map<String, String> result = null;
        if(!TextUtils.isEmpty(srcText) && null != this.context){

            // Unescaping "&amp;" first turns double-escaped entities into single ones, so the
            // replacements below finish them. For example, "&amp;lt;b&amp;gt;" becomes "&lt;b&gt;"
            // and then "<b>".
            srcText = srcText.replaceAll("&amp;", "&");
            // Each replacement is followed by a trim, so spaces made from &nbsp; at either end are
            // removed too: "&nbsp;hi" becomes " hi" and then "hi".
            srcText = srcText.trim();
            srcText = srcText.replaceAll("&quot;", "\"");
            srcText = srcText.trim();
            srcText = srcText.replaceAll("&lt;", "<");
            srcText = srcText.trim();
            srcText = srcText.replaceAll("&gt;", ">");
            srcText = srcText.trim();
            srcText = srcText.replaceAll("&nbsp;", " ");
            srcText = srcText.trim();
            srcText = srcText.replaceAll("&iexcl;", "?");
            srcText = srcText.trim();

            String tokenVal = null;

            // The token comes from V8 first, and from Rhino when V8 throws or returns empty.
            try{
                tokenVal = evaluateV8Token(srcText);
            }catch (Exception ex){
                ex.printStackTrace();
            }

            if(TextUtils.isEmpty(tokenVal)){
                try{
                    tokenVal = evaluateRhinoToken(srcText);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            if(TextUtils.isEmpty(tokenVal)){
                tokenVal = "";
            }

            // The token only decides whether the request is sent; it is not placed in the URL.
            // Without a token the request is skipped and an empty map is returned.
            if(!TextUtils.isEmpty(tokenVal)){

                final ResultParser resultParser = new ResultParser();
                // hostLang falls back to the default from init and goes to ResultParser, while the
                // URL gets "auto" when no source language is given.
                final String hostLang = TextUtils.isEmpty(srcLang) ? this.srcLang : srcLang;
                srcLang = TextUtils.isEmpty(srcLang) ? "auto" : srcLang;

                // Runs the region lookup again before each request while inChina is still false.
                checkChinaRegion();

                ArrayMap<String, String> headers = new ArrayMap<String, String>();
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                headers.put("authority", "translate.google.com");
                headers.put("pragma", "no-cache");
                headers.put("cache-control", "no-cache");
                headers.put("dnt", "1");
                headers.put("upgrade-insecure-requests", "1");
                headers.put("user-agent","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/81.0.4044.138 Safari/537.36");
                headers.put("accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
                headers.put("sec-fetch-site","none");
                headers.put("sec-fetch-mode","navigate");
                headers.put("sec-fetch-user","?1");
                headers.put("sec-fetch-dest","document");
                headers.put("accept-language","zh-CN,zh;q=0.9");
                String urlPath = "https://translate.google.com";
                String urlPrefix = "/translate_a/single?";
                String paramsFormat = "client=gtx&sl=%s&tl=%s&dt=t&q=%s";

                String urlparams = "";
                try {
                    // For srcLang null, dstLang "en" and text "a b" this gives
                    // client=gtx&sl=auto&tl=en&dt=t&q=a+b, since URLEncoder turns spaces into +.
                    // UTF-8 is a charset every Java platform must support, so the catch does not
                    // run in practice.
                    urlparams = String.format(paramsFormat, srcLang, dstLang, URLEncoder.encode(srcText, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
                String resultText = null;
                // The full URL passes through HostUtil.redirect before it is fetched.
                String resUrl = HostUtil.redirect(String.format("%s%s%s", urlPath, urlPrefix, urlparams));
                try {
                    resultText = fetchWithRetry(resUrl, headers);
                    // Any exception from fetching or parsing is swallowed, and a parser count of 0
                    // also leaves result null; both cases become the empty map below.
                    resultParser.parse(this.context, srcText, hostLang, resultText, dstLang, tag);
                    if(resultParser.count > 0){
                        result = resultParser.result;
                    }
                }catch (Exception ex){

                }
            }
            if(null == result){
                result = new ArrayMap<String, String>();
            }
        }
        return result;
    }
}
