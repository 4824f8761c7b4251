/*
 * Serves as one object behind many unrelated callback interfaces, with the integer mode fixed at
 * construction choosing what each interface method does. Methods that switch on mode fall to a
 * default branch for any unlisted value, so one instance answers every interface but only the
 * methods whose cases match its mode do specific work. createUIManager, configWebView, accept and
 * handle ignore mode entirely. The apply method holds the heavy conversions: database rows into
 * backend contexts, a bundle into a caption with rebuilt text spans, and a time offset into a
 * millisecond count. The static string, map and logging helpers at the end use no instance state.
 */
package app.services;

import transport.BackendContext;

import store.SqlStore;

import audio.WebRtcAudioHelper;

import metadata.MetadataEntry;

import components.ComponentContainer;
import components.ComponentFactory;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import media.PlayerEvents;
import media.PlayerState;

import captions.Caption;
import captions.EmptySpan;
import captions.LetterSpacingSpan;
import captions.SpanKeys;
import captions.TypefaceSpan;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.bridge.UIManagerProvider;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.reactnativecommunity.webview.RNCWebViewConfig;
import com.reactnativecommunity.webview.RNCWebViewManagerImpl;

import common.Constants;
import common.ListenerList;
import common.Logger;
import common.Payload;

import encoding.PriorityMapping;

import executors.SharedExecutor;

import filters.FrameFilter;

import formats.ContainerComponent;
import formats.FormatComponent;

import handlers.Listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import pip.PipHandler;
import pip.PipSupport;

import scheduling.Priority;

import timeline.TimeOffset;

import tracking.Options;
import tracking.Wrapper;

import versions.VersionComponent;

import factories.Component;
import factories.ComponentProvider;

/**
 * Implementation of several callback interfaces; the behaviour of each
 * method is selected by {@code mode}.
 */
public final class ServiceFactory implements
        ComponentProvider, SqlStore.Function,
        WebRtcAudioHelper.Converter, FrameFilter,
        VersionComponent.Extractor, ComponentFactory,
        UIManagerProvider, PipHandler,
        RNCWebViewConfig, ListenerList.Event {
    /**
     * Never changes after construction. One value steers every switching method, so choosing it
     * decides all behaviours at once.
     */
    public final int mode;

    public ServiceFactory(int mode) {
        this.mode = mode;
    }
    @Override
    public Component[] createComponents() {
        // The switch still matches case 17 even though default is written before it. Mode 0 gives
        // DefaultComponent, 17 gives FormatComponent, and any other mode, e.g. 5, gives
        // ContainerComponent.
        switch (mode) {
        case 0:
            return new Component[] { new DefaultComponent() };
        default:
            return new Component[] { new ContainerComponent() };
        case 17:
            return new Component[] { new FormatComponent() };
        }
    }
@Override
    public Object create(ComponentContainer container) {
        // Modes 10 and 11 ignore the container and return shared objects; mode 12 and every
        // unlisted mode pass the container to a registrar helper.
        switch (mode) {
        case 10:
            return ExecutorsRegistrar.c.get();
        case 11:
            return SharedExecutor.INSTANCE;
        case 12:
            return TransportRegistrar.b(container);
        default:
            return FirebaseInstallationsRegistrar
                .a(container);
        }
    }
@Override
    public UIManager createUIManager(ReactApplicationContext reactContext) {
        return ReactNativeHost.a(reactContext);
    }
@Override
    public boolean accept(int fontSizeBanner, int i, int i1, int i2, int i3) {
        // Rejects every call, whatever the five arguments and whatever the mode.
        return false;
    }
@Override
    public Object apply(Object object) {
        switch (mode) {
        case 2:
            Cursor cursor = (Cursor) object;
            ArrayList<BackendContext> list =
                new ArrayList<>();
            // moveToNext() advances from the cursor's current position, so a fresh cursor that
            // starts before the first row yields every row. Columns are read by index 1, 2 and 3,
            // and column 0 is never read.
            while (cursor.moveToNext()) {
                String backendName =
                    cursor.getString(1);
                if (backendName == null) {
                    // A null name aborts the whole conversion and discards the rows already
                    // collected.
                    throw new NullPointerException("Null backendName");
                } else {
                    Priority priority = PriorityMapping.fromValue(cursor.getInt(2));
                    String extras = cursor.getString(3);
                    // A null extras column stays null rather than becoming an empty array. A
                    // non-null value must be valid Base64, or decode throws
                    // IllegalArgumentException.
                    byte[] bytes = extras == null ? null : Base64.decode(extras, Base64.DEFAULT);
                    list.add(new BackendContext(backendName, bytes, priority));
                }
            }
            return list;
        case 5:
            // An identity conversion whose only effect is the cast: a non-MetadataEntry argument
            // throws ClassCastException.
            return (MetadataEntry) object;
        case 6:
            Bundle bundle = (Bundle) object;
            Caption.Builder builder = new Caption.Builder();
            CharSequence text =
                bundle.getCharSequence(Caption.KEY_TEXT);
            // Spans are rebuilt only when text exists; without text the span list is never read.
            if (text != null) {
                builder.text = text;
                ArrayList<Bundle> spanBundles =
                    bundle.getParcelableArrayList(Caption.KEY_SPANS);
                if (spanBundles != null) {
                    // Spans go onto a SpannableString copy of the text, which then replaces the
                    // plain text on the builder.
                    Spannable spannable =
                        SpannableString.valueOf(text);
                    for (Bundle spanBundle : spanBundles) {
                        int start = spanBundle.getInt(SpanKeys.START);
                        int end = spanBundle.getInt(SpanKeys.END);
                        int flags = spanBundle.getInt(SpanKeys.FLAGS);
                        // A missing type reads as -1, so it and any type other than 1, 2 or 3 is
                        // skipped by the continue below without touching the text.
                        int spanType =
                            spanBundle.getInt(
                                SpanKeys.TYPE,
                                -1
                            );
                        Bundle spanData =
                            spanBundle.getBundle(SpanKeys.DATA);
                        if (spanType != 1) {
                            if (spanType != 2) {
                                if (spanType != 3) {
                                    continue;
                                }
                                spannable.setSpan(
                                    new EmptySpan(),
                                    start,
                                    end,
                                    flags
                                );
                            } else {
                                // Types 1 and 2 need a data bundle, and getClass() throws
                                // NullPointerException on a null one; type 3 never reads the data
                                // bundle.
                                spanData.getClass();
                                spannable.setSpan(
                                    new TypefaceSpan(
                                        spanData.getInt(
                                            TypefaceSpan.TYPEFACE
                                        ),
                                        spanData.getInt(
                                            TypefaceSpan.TEXT_SIZE
                                        ),
                                        spanData.getInt(
                                            TypefaceSpan.STYLE
                                        )
                                    ),
                                    start,
                                    end,
                                    flags
                                );
                            }
                        } else {
                            spanData.getClass();
                            // The spacing value string is required: if it is absent,
                            // requireNonNull throws instead of a span being built.
                            spannable.setSpan(
                                new LetterSpacingSpan(Objects.requireNonNull(
                                    spanData.getString(
                                        LetterSpacingSpan.LETTER_SPACING_VALUE
                                    )
                                ), spanData.getInt(
                                    LetterSpacingSpan.IS_LETTER_SPACING_RELATIVE
                                )),
                                start,
                                end,
                                flags
                            );
                        }
                    }
                    builder.text = spannable;
                }
            }
            Layout.Alignment layoutAlignment =
                (Layout.Alignment) bundle.getSerializable(Caption.KEY_ALIGNMENT);
            if (layoutAlignment != null) {
                builder.alignment = layoutAlignment;
            }
            layoutAlignment =
                (Layout.Alignment) bundle.getSerializable(Caption.KEY_MULTI_ROW_ALIGNMENT);
            if (layoutAlignment != null) {
                builder.multiRowAlignment = layoutAlignment;
            }
            // A parcelled bitmap wins, and the byte array is decoded only when it is absent.
            // Undecodable bytes leave the bitmap null because decodeByteArray returns null.
            Bitmap bitmap =
                (Bitmap) bundle.getParcelable(Caption.KEY_BITMAP);
            if (bitmap != null) {
                builder.bitmap = bitmap;
            } else {
                byte[] bytes = bundle.getByteArray(Caption.KEY_BITMAP_BYTES);
                if (bytes != null) {
                    builder.bitmap =
                        BitmapFactory
                            .decodeByteArray(
                                bytes,
                                0,
                                bytes.length
                            );
                }
            }
            // The line value and its type are set together only when both keys exist, so a bundle
            // holding only the value leaves both builder fields unchanged.
            if (bundle.containsKey(Caption.KEY_LINE)
                && bundle.containsKey(Caption.KEY_LINE_TYPE)) {
                float value =
                    bundle.getFloat(Caption.KEY_LINE);
                int unit =
                    bundle.getInt(Caption.KEY_LINE_TYPE);
                builder.line = value;
                builder.lineType = unit;
            }
            if (bundle.containsKey(Caption.KEY_LINE_ANCHOR)) {
                builder.lineAnchor =
                    bundle.getInt(Caption.KEY_LINE_ANCHOR);
            }
            if (bundle.containsKey(Caption.KEY_POSITION)) {
                builder.position =
                    bundle.getFloat(Caption.KEY_POSITION);
            }
            if (bundle.containsKey(Caption.KEY_POSITION_ANCHOR)) {
                builder.positionAnchor =
                    bundle.getInt(Caption.KEY_POSITION_ANCHOR);
            }
            // The same pairing rule as for the line applies: text size is set only together with
            // its type.
            if (bundle.containsKey(Caption.KEY_TEXT_SIZE)
                && bundle.containsKey(Caption.KEY_TEXT_SIZE_TYPE)) {
                float value =
                    bundle.getFloat(Caption.KEY_TEXT_SIZE);
                int unit =
                    bundle.getInt(Caption.KEY_TEXT_SIZE_TYPE);
                builder.textSize = value;
                builder.textSizeType = unit;
            }
            if (bundle.containsKey(Caption.KEY_SIZE)) {
                builder.size =
                    bundle.getFloat(Caption.KEY_SIZE);
            }
            if (bundle.containsKey(Caption.KEY_BITMAP_HEIGHT)) {
                builder.bitmapHeight =
                    bundle.getFloat(Caption.KEY_BITMAP_HEIGHT);
            }
            if (bundle.containsKey(Caption.KEY_WINDOW_COLOR)) {
                builder.windowColor =
                    bundle.getInt(Caption.KEY_WINDOW_COLOR);
                builder.windowColorSet = true;
            }
            // Combined with the branch above, windowColorSet ends true only when the colour key
            // exists and the flag is stored as true. For example, a colour with no flag gives
            // false, while a true flag with no colour leaves the builder's existing value.
            if (!bundle.getBoolean(
                Caption.KEY_WINDOW_COLOR_SET,
                false
            )) {
                builder.windowColorSet = false;
            }
            if (bundle.containsKey(Caption.KEY_VERTICAL_TYPE)) {
                builder.verticalType =
                    bundle.getInt(Caption.KEY_VERTICAL_TYPE);
            }
            if (bundle.containsKey(Caption.KEY_SHEAR)) {
                builder.shear =
                    bundle.getFloat(Caption.KEY_SHEAR);
            }
            return builder.build();
        case 7:
            long offsetMs = ((TimeOffset) object).offset;
            // Only the exact value Long.MIN_VALUE + 1 is mapped to 0; any other offset, e.g. -5 or
            // 1500, is returned unchanged, boxed as a Long.
            return offsetMs == -9223372036854775807L ? 0L : offsetMs;
        default:
            // Every mode without its own case, such as 0 or 29, wraps the argument, which must
            // then be a Payload.
            return new Wrapper((Payload) object);
        }
    }
@Override
    public String extract(Context context) {
        switch (mode) {
        case 8:
            ApplicationInfo appInfo =
                context.getApplicationInfo();
            // A null ApplicationInfo yields an empty string instead of throwing.
            return appInfo != null
                ? String.valueOf(appInfo.targetSdkVersion) : "";
        default:
            int sdkVersion = Build.VERSION.SDK_INT;
            // Features are checked in order and the first match wins, e.g. a device reporting both
            // television and watch gives tv. The embedded check runs only from API 26 (O), and no
            // match gives an empty string.
            return context.getPackageManager().hasSystemFeature(
                    "android.hardware.type.television")
                ? "tv"
                : context.getPackageManager().hasSystemFeature(
                    "android.hardware.type.watch")
                    ? "watch"
                    : context.getPackageManager()
                        .hasSystemFeature("android.hardware.type.automotive")
                    ? "auto"
                    : sdkVersion >= Build.VERSION_CODES.O
                        && context.getPackageManager()
                            .hasSystemFeature("android.hardware.type.embedded")
                    ? "embedded"
                    : "";
        }
    }
@Override
    public void configWebView(WebView webView) {
        RNCWebViewManagerImpl.b(webView);
    }
@Override
    public void invoke(Object object) {
        switch (mode) {
        case 27:
            PlayerEvents.Listener callback =
                (PlayerEvents.Listener) object;
            callback.onRenderedFirstFrame();
            break;
        // Any mode other than 27 only checks the argument for null through getClass(); a
        // non-Options argument throws ClassCastException.
        default:
            Options holder =
                (Options) object;
            holder.getClass();
            break;
        }
    }
@Override
    public Object handle(PipSupport pipSupport) {
        // Returns -1, boxed as an Integer, for any input and any mode.
        return -1;
    }
/**
 * Appends in the order rest, v, prefix, so (5, "a", "b") gives "a5b"; the argument named prefix
 * ends up last.
 */
public static String concatWithInt(int v,String rest,String prefix){return new StringBuilder(rest).append(v).append(prefix).toString();}
/**
 * The fragment is appended through its string form, so a null fragment becomes the text null.
 */
public static String concatWithFragment(String first,Fragment f,String last){return new StringBuilder(first).append(f).append(last).toString();}
/**
 * Returns a new mutable HashMap holding only the class-to-listener entry.
 */
public static HashMap singletonMap(Class o,Listener listener){HashMap map=new HashMap<>();map.put(o,listener);return map;}
/**
 * Runs Constants.check on the five values in argument order, so if an earlier check throws, the
 * later values are not checked.
 */
public static void verifyFlags(int a,int b,int c,int d,int e){Constants.check(a);Constants.check(b);Constants.check(c);Constants.check(d);Constants.check(e);}
/**
 * The logged tag is prefix followed by code, e.g. (3, "err", m) logs m with "err3"; message is
 * passed as the first argument of Logger.log.
 */
public static void logTagged(int code,String prefix,String message){String msg=new StringBuilder(prefix).append(code).toString();Logger.log(message,msg);}
/**
 * Stores k1 to v and then k2 to v2, so equal keys leave v2 as the value.
 */
public static void putPair(int v,HashMap map,String k1,int v2,String k2){map.put(k1,v);map.put(k2,v2);}
/**
 * Appends before, sig, offset and end in argument order, with no separators.
 */
public static void appendAll(StringBuilder sb,int before,String sig,int offset,String end){sb.append(before);sb.append(sig);sb.append(offset);sb.append(end);}
    /**
     * Both arguments are ignored. Mode 29 has no case in any switch, so every switching method
     * takes its default branch.
     */
    public ServiceFactory(Options.Builder builder, PlayerState builderConsumer) { mode = 29; }
}
