// Stand-in for the IDTech uniMag SDK (vendor jar, served by no registry): the uniMag magstripe
// card reader, a device that plugs into the audio jack. No reader can be plugged in here, so a
// swipe is handed in through the static hook uniMagReader.swipeCard(rawTrackData), called by a
// test or the start: the reader that listens (registerListen) and waits for a swipe
// (startSwipeCard) passes the data to its listener's onReceiveMsgCardData. Messages reach the
// listener on the main thread.
package IDTech.MSR.uniMag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;

import IDTech.MSR.XMLManager.StructConfigParameters;

public class uniMagReader {

    /** The reader that listens for the device, if any. */
    private static uniMagReader sListening;

    private final uniMagReaderMsg mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mXmlPath;
    private StructConfigParameters mProfile;
    private boolean mWaitingForSwipe;

    public uniMagReader(uniMagReaderMsg listener, Context context) {
        mListener = listener;
    }

    /**
     * Hands a card swipe (the card's raw track data) to the listening reader when it waits for
     * one; the wait ends with it. Returns false when no reader waits.
     */
    public static boolean swipeCard(String rawTrackData) {
        final uniMagReader reader;
        synchronized (uniMagReader.class) {
            reader = sListening;
            if (reader == null || !reader.mWaitingForSwipe) {
                return false;
            }
            reader.mWaitingForSwipe = false;
        }
        final byte[] data = rawTrackData.getBytes();
        reader.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                reader.mListener.onReceiveMsgCardData((byte) 0, data);
            }
        });
        return true;
    }

    public void setSaveLogEnable(boolean enable) {
    }

    public void setVerboseLoggingEnable(boolean enable) {
    }

    public void registerListen() {
        synchronized (uniMagReader.class) {
            sListening = this;
        }
    }

    public void unregisterListen() {
        synchronized (uniMagReader.class) {
            if (sListening == this) {
                sListening = null;
            }
        }
    }

    public void release() {
        stopSwipeCard();
        unregisterListen();
    }

    public boolean setXMLFileNameWithPath(String path) {
        mXmlPath = path;
        return Common.isFileExist(path);
    }

    /**
     * Reads the reader profile from the configuration XML set with setXMLFileNameWithPath:
     * {@code <reader model="..." high="..."/>}. Returns false when there is none to read.
     */
    public boolean loadingConfigurationXMLFile(boolean updateFromServer) {
        mProfile = null;
        if (!Common.isFileExist(mXmlPath)) {
            return false;
        }
        try (InputStream in = new FileInputStream(mXmlPath)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "reader".equals(parser.getName())) {
                    mProfile = new StructConfigParameters(parser.getAttributeValue(null, "model"),
                            Short.parseShort(parser.getAttributeValue(null, "high")));
                    break;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return mProfile != null;
    }

    /** Configures the reader with the loaded profile at once; false when none was loaded. */
    public boolean startAutoConfig(boolean useProfiles) {
        final StructConfigParameters profile = mProfile;
        if (profile == null) {
            return false;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onReceiveMsgAutoConfigCompleted(profile);
            }
        });
        return true;
    }

    /** Waits for one swipe and tells the listener to swipe the card. */
    public boolean startSwipeCard() {
        synchronized (uniMagReader.class) {
            mWaitingForSwipe = true;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onReceiveMsgToSwipeCard();
            }
        });
        return true;
    }

    public void stopSwipeCard() {
        synchronized (uniMagReader.class) {
            mWaitingForSwipe = false;
        }
    }
}
