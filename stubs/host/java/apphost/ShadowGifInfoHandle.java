package apphost;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Stand-in for the native GIF decoder of android-gif-drawable (pl.droidsonroids.gif.GifInfoHandle,
 * a JNI library that cannot load on this host): reads the GIF's size, frames and frame delays with
 * the JDK's GIF reader and steps through the frames as the library's render task asks, counting
 * loops so that a drawable with a loop count ends and tells its listeners. Pixels are not drawn.
 * src/test/resources/robolectric.properties registers it for every test and the start.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    private static final Map<Long, Gif> GIFS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    @RealObject
    private Object handle;

    /** A decoded GIF and where its animation is. */
    private static final class Gif {
        int width;
        int height;
        int[] delays;
        int loopCount;
        int frame;
        int loop;
        boolean completed;
    }

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded
    }

    @Implementation
    protected static long openByteArray(byte[] bytes) throws IOException {
        return open(bytes);
    }

    @Implementation
    protected static long openFile(String path) throws IOException {
        return open(Files.readAllBytes(Paths.get(path)));
    }

    @Implementation
    protected static long openStream(InputStream stream) throws IOException {
        return open(readAll(stream));
    }

    @Implementation
    protected static long openDirectByteBuffer(ByteBuffer buffer) throws IOException {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        return open(bytes);
    }

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginal) throws IOException {
        FileInputStream in = new FileInputStream(fd);
        in.getChannel().position(offset);
        return open(readAll(in));
    }

    /**
     * Resources come as a descriptor of the package file with the GIF's offset and length; it is
     * read and closed through the JDK, since closing it the platform's way needs reflection into
     * java.io that this host's JDK does not open.
     */
    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        try (FileInputStream in = new FileInputStream(afd.getFileDescriptor())) {
            in.getChannel().position(afd.getStartOffset());
            byte[] bytes = new byte[(int) afd.getLength()];
            new DataInputStream(in).readFully(bytes);
            ReflectionHelpers.setField(handle, "gifInfoPtr", open(bytes));
        } finally {
            // the descriptor is closed by now: its guard is told so
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(afd.getParcelFileDescriptor(), "mGuard"), "close");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static long open(byte[] bytes) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            reader.setInput(in);
            Gif gif = new Gif();
            int frames = reader.getNumImages(true);
            gif.width = reader.getWidth(0);
            gif.height = reader.getHeight(0);
            gif.delays = new int[frames];
            for (int i = 0; i < frames; i++) {
                gif.delays[i] = 100;
                Node root = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                    NamedNodeMap attributes = n.getAttributes();
                    if ("GraphicControlExtension".equals(n.getNodeName()) && attributes.getNamedItem("delayTime") != null) {
                        int delay = Integer.parseInt(attributes.getNamedItem("delayTime").getNodeValue()) * 10;
                        gif.delays[i] = delay > 0 ? delay : 100;
                    }
                }
            }
            // loopCount is never read from the file, so it stays 0 (loop forever) unless
            // setLoopCount is called. The library takes it from the GIF's own loop extension.
            gif.frame = 0;
            long handle = NEXT.getAndIncrement();
            GIFS.put(handle, gif);
            return handle;
        } finally {
            reader.dispose();
        }
    }

    /** Shows the next frame and answers how long it stays, or -1 once the last loop has ended. */
    @Implementation
    protected static long renderFrame(long handle, Bitmap bitmap) {
        Gif gif = GIFS.get(handle);
        if (gif == null || gif.completed) {
            return -1;
        }
        int delay = gif.delays[gif.frame];
        if (gif.frame == gif.delays.length - 1) {
            gif.loop++;
            if (gif.loopCount > 0 && gif.loop >= gif.loopCount) {
                gif.completed = true;
            }
        }
        gif.frame = (gif.frame + 1) % gif.delays.length;
        return delay;
    }

    @Implementation
    protected static int getCurrentFrameIndex(long handle) {
        Gif gif = GIFS.get(handle);
        if (gif == null) {
            return -1;
        }
        // the frame on show is the one before the next to render
        return gif.completed ? gif.delays.length - 1 : (gif.frame + gif.delays.length - 1) % gif.delays.length;
    }

    @Implementation
    protected static boolean reset(long handle) {
        Gif gif = GIFS.get(handle);
        if (gif == null) {
            return false;
        }
        gif.frame = 0;
        gif.loop = 0;
        gif.completed = false;
        return true;
    }

    @Implementation
    protected static void free(long handle) {
        GIFS.remove(handle);
    }

    @Implementation
    protected static int getWidth(long handle) {
        return GIFS.containsKey(handle) ? GIFS.get(handle).width : 0;
    }

    @Implementation
    protected static int getHeight(long handle) {
        return GIFS.containsKey(handle) ? GIFS.get(handle).height : 0;
    }

    @Implementation
    protected static int getNumberOfFrames(long handle) {
        return GIFS.containsKey(handle) ? GIFS.get(handle).delays.length : 0;
    }

    @Implementation
    protected static int getFrameDuration(long handle, int index) {
        return GIFS.containsKey(handle) ? GIFS.get(handle).delays[index] : 0;
    }

    @Implementation
    protected static int getDuration(long handle) {
        int sum = 0;
        for (int delay : GIFS.containsKey(handle) ? GIFS.get(handle).delays : new int[0]) {
            sum += delay;
        }
        return sum;
    }

    @Implementation
    protected static int getLoopCount(long handle) {
        return GIFS.containsKey(handle) ? GIFS.get(handle).loopCount : 0;
    }

    @Implementation
    protected static void setLoopCount(long handle, char loopCount) {
        if (GIFS.containsKey(handle)) {
            GIFS.get(handle).loopCount = loopCount;
        }
    }

    @Implementation
    protected static int getCurrentLoop(long handle) {
        return GIFS.containsKey(handle) ? GIFS.get(handle).loop : 0;
    }

    @Implementation
    protected static boolean isAnimationCompleted(long handle) {
        return GIFS.containsKey(handle) && GIFS.get(handle).completed;
    }

    @Implementation
    protected static long restoreRemainder(long handle) {
        // nothing was paused: the next frame is due now
        return 0;
    }
}
