/*
 * Stand-in for the web player's renderer: the player script (Airy) that a WebView would run in the page
 * the app builds. Under Robolectric a WebView runs no JavaScript, so this shadow of WebView plays the
 * script's part. It finishes page loads (the WebViewClient's onPageFinished), reads from the page which
 * functions its inline script defines on the "AiryApiBridge" object, decodes the "javascript:" commands
 * the app sends through loadUrl (the embed command and AiryApiBridge.triggerFunction(name, [args])), and
 * answers them as the player would, through the page's JavaScript interface (triggerEvent/triggerAdEvent
 * with JSON.stringify({type, eventContext})), for the events the app bound:
 * - rendererready after the embed;
 * - durationchange with the item's runtime on loading media (the embed's media or loadMedia); the
 *   runtime is the catalog's for the content id the command carries (the media itself isn't served);
 *   an id the catalog doesn't have gets networkerror, as media that can't be fetched;
 * - on play, showloadingspinner, then for an item with an ads request URL the ad break first
 *   (prepareforadsux, showadsux, the ad map's durationchange, playing, playheadupdate each second,
 *   showadskip at the skip offset, then hideadsux), then playing, hideloadingspinner and playheadupdate
 *   each second of the run's clock (the main looper's), and ended at the runtime;
 * - paused on pause (the ad map's during the ad), seek and seeked on seek, the ad's end on
 *   skipCurrentAdCreative once it may be skipped.
 * No ad server stands in here: each ads request gets one linear ad of adSeconds (15 unless a test sets
 * it); it may be skipped after the embed config's videoAds.skipOffset when it lasts at least
 * videoAds.minCreativeDurationSecondsForSkipOffset. failMedia(type) stands for the media element failing.
 */
package stubs.host;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class AiryRenderer extends ShadowWebView {
    private static final String TAG = "AiryRenderer";
    private static final String JS_PREFIX = "javascript:";
    private static final long TICK_MILLIS = 1000;
    private static final int DEFAULT_AD_SECONDS = 15;
    /** A page function: name = function(params) { body }; */
    private static final Pattern PAGE_FUNCTION =
            Pattern.compile("(\\w+)\\.(\\w+)\\s*=\\s*function\\s*\\(([^)]*)\\)\\s*\\{(.*?)\\};");
    private static final Pattern INVOKER = Pattern.compile("(\\w+)\\[\\w+\\]\\.apply\\(");
    private static final Pattern FORWARDER = Pattern.compile("(\\w+)\\.(\\w+)\\(JSON\\.stringify\\(");
    private static final Pattern SCRIPT_SRC = Pattern.compile("<script src=\"([^\"]+)\"");
    private static final Pattern INLINE_SCRIPT = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL);

    private static volatile int adSeconds = DEFAULT_AD_SECONDS;
    private static volatile AiryRenderer latest;

    @RealObject
    private WebView webView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ObjectMapper mapper = new ObjectMapper();
    /** The page's globals: the player script's "Airy" and what the commands assign. */
    private final Map<String, Object> globals = new HashMap<>();
    /** The functions the page's inline script defines, by "object.name". */
    private final Map<String, PageFunction> pageFunctions = new HashMap<>();
    private final List<String> commands = new CopyOnWriteArrayList<>();

    /** Sets how long the ads of the items loaded from now on last (what the ad server would answer). */
    public static void setAdSeconds(final int seconds) {
        adSeconds = seconds;
    }

    /** The renderer of the page loaded last, or null. */
    public static AiryRenderer latest() {
        return latest;
    }

    @Resetter
    public static void reset() {
        ShadowWebView.reset();
        adSeconds = DEFAULT_AD_SECONDS;
        latest = null;
    }

    @Override
    @Implementation
    protected void loadDataWithBaseURL(final String baseUrl, final String data, final String mimeType,
                                       final String encoding, final String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        latest = this;
        globals.clear();
        pageFunctions.clear();
        final Matcher scripts = SCRIPT_SRC.matcher(data);
        // Every script tag with a src puts a fresh Airy object in the globals, and nothing is
        // fetched from its URL. A real WebView would download and run that script.
        while (scripts.find()) {
            // The player script the page loads is this renderer.
            globals.put("Airy", new Airy());
        }
        final Matcher inline = INLINE_SCRIPT.matcher(data);
        while (inline.find()) {
            final Matcher function = PAGE_FUNCTION.matcher(inline.group(1));
            while (function.find()) {
                pageFunctions.put(function.group(1) + "." + function.group(2), new PageFunction(function.group(4)));
            }
        }
        handler.post(() -> {
            final WebViewClient client = getWebViewClient();
            if (client != null) {
                client.onPageFinished(webView, baseUrl);
            }
        });
    }

    @Override
    @Implementation
    protected void loadUrl(final String url) {
        super.loadUrl(url);
        if (url != null && url.startsWith(JS_PREFIX)) {
            final String command = Uri.decode(url.substring(JS_PREFIX.length()));
            commands.add(command);
            try {
                // Only calls with literal or reference arguments, optionally assigned with var,
                // are run. Any other JavaScript ends in a SyntaxError that is logged here and
                // skips the rest of the command, whereas a real WebView evaluates any script.
                for (final Statement statement : new Script(command).statements()) {
                    final Object result = call(statement.callee, statement.args);
                    if (statement.variable != null) {
                        globals.put(statement.variable, result);
                    }
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "Uncaught error in " + command, e);
            }
        }
    }

    @Override
    @Implementation
    protected void destroy() {
        super.destroy();
        final Object player = globals.get("airyInstance");
        if (player instanceof Player) {
            ((Player) player).stopClock();
        }
    }

    /** The decoded JavaScript commands the app has sent, in order. */
    public List<String> getCommands() {
        return commands;
    }

    /** The player the page embedded, or null before the embed. */
    public Player getPlayer() {
        for (final Object value : globals.values()) {
            if (value instanceof Player) {
                return (Player) value;
            }
        }
        return null;
    }

    private Object call(final String callee, final List<Object> args) {
        final int dot = callee.lastIndexOf('.');
        final String object = callee.substring(0, dot);
        final String name = callee.substring(dot + 1);
        final PageFunction pageFunction = pageFunctions.get(callee);
        if (pageFunction != null) {
            return pageFunction.call(args);
        }
        final Object target = globals.get(object);
        if (target instanceof Airy && name.equals("embed")) {
            return ((Airy) target).embed(map(args.get(0)));
        }
        if (target instanceof Player) {
            return ((Player) target).invoke(name, args);
        }
        throw new IllegalStateException("TypeError: " + callee + " is not a function");
    }

    /** Calls a function of the page with the event, as the player calls the handlers bound to it. */
    private void callHandler(final Object handlerRef, final String type, final Map<String, Object> context) {
        final PageFunction function = handlerRef instanceof Ref ? pageFunctions.get(((Ref) handlerRef).path) : null;
        if (function == null || function.forwardObject == null) {
            throw new IllegalStateException("TypeError: " + handlerRef + " is not a function");
        }
        final Map<String, Object> event = new LinkedHashMap<>();
        event.put("type", type);
        event.put("eventContext", context);
        final Object bridge = getJavascriptInterface(function.forwardObject);
        if (bridge == null) {
            throw new IllegalStateException("ReferenceError: " + function.forwardObject + " is not defined");
        }
        try {
            final Method method = bridge.getClass().getMethod(function.forwardMethod, String.class);
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                throw new IllegalStateException("TypeError: " + function.forwardMethod + " is not a function");
            }
            // The bridge method runs right here on the calling thread, which is normally the main
            // looper. A real WebView calls JavaScript interface methods on a background thread of
            // its own.
            method.invoke(bridge, mapper.writeValueAsString(event));
        } catch (ReflectiveOperationException | com.fasterxml.jackson.core.JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(final Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new HashMap<String, Object>();
    }

    private static Integer integer(final Object value) {
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    /** A function the page's inline script defines: the player invoker or an event forwarder. */
    private final class PageFunction {
        private final String invokerGlobal;
        private final String forwardObject;
        private final String forwardMethod;

        PageFunction(final String body) {
            final Matcher invoker = INVOKER.matcher(body);
            final Matcher forwarder = FORWARDER.matcher(body);
            invokerGlobal = invoker.find() ? invoker.group(1) : null;
            final boolean forwards = forwarder.find();
            forwardObject = forwards ? forwarder.group(1) : null;
            forwardMethod = forwards ? forwarder.group(2) : null;
        }

        /** (name, args): calls the player's function of that name with the args. */
        Object call(final List<Object> args) {
            final Object player = globals.get(invokerGlobal);
            if (!(player instanceof Player)) {
                throw new IllegalStateException("TypeError: " + invokerGlobal + " is undefined");
            }
            return ((Player) player).invoke((String) args.get(0), (List<Object>) args.get(1));
        }
    }

    /** The player script's global object. */
    private final class Airy {
        Player embed(final Map<String, Object> config) {
            final Player player = new Player(config);
            if (config.containsKey("contentId")) {
                player.load(config);
            }
            handler.post(() -> player.emit(false, "rendererready", player.context()));
            return player;
        }
    }

    /** One embedded player: its bindings, the loaded item and its clock. */
    public final class Player {
        private final Map<String, List<Object>> bindings = new HashMap<>();
        private final Map<String, List<Object>> adBindings = new HashMap<>();
        private final Integer skipOffsetRule;
        private final int minCreativeSecondsForSkip;
        private final Runnable tick = this::tick;

        private String contentId;
        private int runtimeSeconds;
        private int playheadSeconds;
        private String adsRequestUrl;
        private boolean adPlayed;
        private boolean inAd;
        private int adDurationSeconds;
        private Integer adSkipOffsetSeconds;
        private int adPlayheadSeconds;
        private boolean playing;
        private boolean visible = true;
        private final List<String> preparedContentIds = new ArrayList<>();

        Player(final Map<String, Object> config) {
            final Map<String, Object> videoAds = map(config.get("videoAds"));
            skipOffsetRule = integer(videoAds.get("skipOffset"));
            final Integer minimum = integer(videoAds.get("minCreativeDurationSecondsForSkipOffset"));
            minCreativeSecondsForSkip = minimum == null ? 0 : minimum;
        }

        public String getContentId() {
            return contentId;
        }

        public int getPlayheadSeconds() {
            return playheadSeconds;
        }

        public boolean isPlaying() {
            return playing;
        }

        public boolean isInAd() {
            return inAd;
        }

        public boolean isVisible() {
            return visible;
        }

        public List<String> getPreparedContentIds() {
            return preparedContentIds;
        }

        /** The media element fails with the given error event (decodeerror, networkerror ...). */
        public void failMedia(final String errorType) {
            handler.post(() -> {
                stopClock();
                playing = false;
                emit(false, errorType, context());
            });
        }

        Object invoke(final String name, final List<Object> args) {
            switch (name) {
                case "bind":
                    bindings.computeIfAbsent((String) args.get(0), k -> new ArrayList<>()).add(args.get(1));
                    break;
                case "adBind":
                    adBindings.computeIfAbsent((String) args.get(0), k -> new ArrayList<>()).add(args.get(1));
                    break;
                case "loadMedia":
                    load(map(args.get(0)));
                    break;
                case "prepareMedia":
                    preparedContentIds.add((String) map(args.get(0)).get("contentId"));
                    break;
                case "play":
                case "adPlay":
                    play();
                    break;
                case "pause":
                    pause();
                    break;
                case "seek":
                    seek(integer(args.get(0)));
                    break;
                case "skipCurrentAdCreative":
                    if (inAd && adSkipOffsetSeconds != null && adPlayheadSeconds >= adSkipOffsetSeconds) {
                        endAd();
                    }
                    break;
                case "show":
                    visible = true;
                    break;
                case "hide":
                    visible = false;
                    break;
                case "endTitleSession":
                    stopClock();
                    playing = false;
                    inAd = false;
                    break;
                default:
                    throw new IllegalStateException("TypeError: airyInstance." + name + " is not a function");
            }
            return null;
        }

        void load(final Map<String, Object> media) {
            stopClock();
            contentId = (String) media.get("contentId");
            adsRequestUrl = (String) map(media.get("videoAds")).get("adsRequestUrl");
            playheadSeconds = 0;
            playing = false;
            inAd = false;
            adPlayed = adsRequestUrl == null;
            final JsonNode video = catalogVideo(contentId);
            if (video == null) {
                runtimeSeconds = 0;
                emit(false, "networkerror", context());
            } else {
                runtimeSeconds = video.path("runtime").asInt();
                emit(false, "durationchange", context());
            }
        }

        private void play() {
            if (contentId == null || playing || (!inAd && playheadSeconds >= runtimeSeconds)) {
                return;
            }
            playing = true;
            emit(false, "showloadingspinner", context());
            if (inAd) {
                emit(true, "playing", adContext());
            } else if (!adPlayed) {
                startAd();
            } else {
                emit(false, "playing", context());
            }
            emit(false, "hideloadingspinner", context());
            handler.postDelayed(tick, TICK_MILLIS);
        }

        private void startAd() {
            inAd = true;
            adPlayed = true;
            adDurationSeconds = adSeconds;
            adSkipOffsetSeconds = skipOffsetRule != null && adDurationSeconds >= minCreativeSecondsForSkip
                    ? skipOffsetRule : null;
            adPlayheadSeconds = 0;
            final Map<String, Object> prepare = context();
            prepare.put("adDurationSeconds", adDurationSeconds);
            if (adSkipOffsetSeconds != null) {
                prepare.put("skipOffsetSeconds", adSkipOffsetSeconds);
            }
            emit(false, "prepareforadsux", prepare);
            emit(false, "showadsux", context());
            emit(true, "durationchange", adContext());
            emit(true, "playing", adContext());
        }

        private void endAd() {
            inAd = false;
            emit(false, "hideadsux", context());
            if (playing) {
                emit(false, "playing", context());
            }
        }

        private void pause() {
            if (playing) {
                stopClock();
                playing = false;
                emit(inAd, "paused", inAd ? adContext() : context());
            }
        }

        private void seek(final Integer targetSeconds) {
            if (contentId == null || inAd || targetSeconds == null) {
                return;
            }
            final Map<String, Object> seek = context();
            seek.put("targetSeconds", targetSeconds);
            emit(false, "seek", seek);
            emit(false, "showloadingspinner", context());
            playheadSeconds = Math.max(0, Math.min(targetSeconds, runtimeSeconds));
            emit(false, "seeked", context());
            emit(false, "hideloadingspinner", context());
            emit(false, "playheadupdate", context());
            if (playheadSeconds >= runtimeSeconds) {
                end();
            }
        }

        private void tick() {
            if (!playing) {
                return;
            }
            if (inAd) {
                adPlayheadSeconds++;
                emit(true, "playheadupdate", adContext());
                if (adSkipOffsetSeconds != null && adPlayheadSeconds == adSkipOffsetSeconds) {
                    emit(true, "showadskip", adContext());
                }
                if (adPlayheadSeconds >= adDurationSeconds) {
                    endAd();
                }
            } else {
                playheadSeconds = Math.min(playheadSeconds + 1, runtimeSeconds);
                emit(false, "playheadupdate", context());
                if (playheadSeconds >= runtimeSeconds) {
                    end();
                    return;
                }
            }
            handler.postDelayed(tick, TICK_MILLIS);
        }

        private void end() {
            stopClock();
            playing = false;
            emit(false, "ended", context());
        }

        void stopClock() {
            handler.removeCallbacks(tick);
        }

        Map<String, Object> context() {
            final Map<String, Object> context = new LinkedHashMap<>();
            context.put("durationSeconds", runtimeSeconds);
            context.put("playheadTimeSeconds", playheadSeconds);
            return context;
        }

        private Map<String, Object> adContext() {
            final Map<String, Object> context = new LinkedHashMap<>();
            context.put("durationSeconds", adDurationSeconds);
            context.put("playheadTimeSeconds", adPlayheadSeconds);
            return context;
        }

        /** Calls the handlers the page bound to the event, in the order bound. */
        void emit(final boolean ad, final String type, final Map<String, Object> context) {
            final List<Object> handlers = (ad ? adBindings : bindings).get(type);
            if (handlers != null) {
                for (final Object handlerRef : handlers) {
                    callHandler(handlerRef, type, context);
                }
            }
        }
    }

    private static JsonNode catalogVideo(final String contentId) {
        for (final JsonNode video : ContentPlatformServer.start().catalog().path("videos")) {
            if (video.path("id").asText().equals(contentId)) {
                return video;
            }
        }
        return null;
    }

    /** A reference to a function, such as AiryApiBridge.binding. */
    private static final class Ref {
        final String path;

        Ref(final String path) {
            this.path = path;
        }

        @Override
        public String toString() {
            return path;
        }
    }

    private static final class Statement {
        String variable;
        String callee;
        List<Object> args;
    }

    /**
     * The JavaScript the app sends: statements that are calls, optionally assigned with var, whose
     * arguments are literals (objects, arrays, strings, numbers, true, false, null) or references.
     */
    private static final class Script {
        private final String text;
        private int at;

        Script(final String text) {
            this.text = text;
        }

        List<Statement> statements() {
            final List<Statement> statements = new ArrayList<>();
            skipSpace();
            while (at < text.length()) {
                final Statement statement = new Statement();
                if (text.startsWith("var ", at)) {
                    at += 4;
                    statement.variable = identifierPath();
                    expect('=');
                }
                statement.callee = identifierPath();
                expect('(');
                statement.args = list(')');
                skipSpace();
                if (at < text.length() && text.charAt(at) == ';') {
                    at++;
                }
                statements.add(statement);
                skipSpace();
            }
            return statements;
        }

        private List<Object> list(final char close) {
            final List<Object> values = new ArrayList<>();
            skipSpace();
            if (peek() == close) {
                at++;
                return values;
            }
            while (true) {
                values.add(value());
                skipSpace();
                final char next = text.charAt(at++);
                if (next == close) {
                    return values;
                }
                if (next != ',') {
                    throw syntaxError();
                }
            }
        }

        private Object value() {
            skipSpace();
            final char c = peek();
            if (c == '{') {
                at++;
                final Map<String, Object> object = new LinkedHashMap<>();
                skipSpace();
                if (peek() == '}') {
                    at++;
                    return object;
                }
                while (true) {
                    skipSpace();
                    final String key = peek() == '"' || peek() == '\'' ? string() : identifierPath();
                    expect(':');
                    object.put(key, value());
                    skipSpace();
                    final char next = text.charAt(at++);
                    if (next == '}') {
                        return object;
                    }
                    if (next != ',') {
                        throw syntaxError();
                    }
                }
            }
            if (c == '[') {
                at++;
                return list(']');
            }
            if (c == '"' || c == '\'') {
                return string();
            }
            if (c == '-' || Character.isDigit(c)) {
                final int start = at++;
                while (at < text.length() && "0123456789.eE+-".indexOf(text.charAt(at)) >= 0) {
                    at++;
                }
                final String number = text.substring(start, at);
                return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
            }
            final String path = identifierPath();
            switch (path) {
                case "true":
                    return Boolean.TRUE;
                case "false":
                    return Boolean.FALSE;
                case "null":
                    return null;
                default:
                    return new Ref(path);
            }
        }

        private String string() {
            final char quote = text.charAt(at++);
            final StringBuilder builder = new StringBuilder();
            while (true) {
                final char c = text.charAt(at++);
                if (c == quote) {
                    return builder.toString();
                }
                if (c != '\\') {
                    builder.append(c);
                    continue;
                }
                final char escaped = text.charAt(at++);
                switch (escaped) {
                    case 'n':
                        builder.append('\n');
                        break;
                    case 't':
                        builder.append('\t');
                        break;
                    case 'r':
                        builder.append('\r');
                        break;
                    case 'b':
                        builder.append('\b');
                        break;
                    case 'f':
                        builder.append('\f');
                        break;
                    case 'u':
                        builder.append((char) Integer.parseInt(text.substring(at, at + 4), 16));
                        at += 4;
                        break;
                    default:
                        // Unknown escapes keep only the escaped character, so \v gives v and \0
                        // gives 0. This differs from JavaScript, which reads \v as a vertical tab,
                        // \0 as a null character and \x as a hex escape.
                        builder.append(escaped);
                        break;
                }
            }
        }

        private String identifierPath() {
            skipSpace();
            final int start = at;
            while (at < text.length()
                    && (Character.isJavaIdentifierPart(text.charAt(at)) || text.charAt(at) == '.')) {
                at++;
            }
            if (start == at) {
                throw syntaxError();
            }
            return text.substring(start, at);
        }

        private void expect(final char c) {
            skipSpace();
            if (peek() != c) {
                throw syntaxError();
            }
            at++;
        }

        private char peek() {
            return at < text.length() ? text.charAt(at) : 0;
        }

        private void skipSpace() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        private IllegalStateException syntaxError() {
            return new IllegalStateException("SyntaxError at " + at + " in " + text);
        }
    }
}
