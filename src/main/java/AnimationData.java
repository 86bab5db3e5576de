import javax.microedition.lcdui.Image;

/** An opening animation: a strip of equal frames side by side, each shown for some paints. */
public final class AnimationData {
    Image strip;
    int frames;
    int paintsPerFrame;
}
