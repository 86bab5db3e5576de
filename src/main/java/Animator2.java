import java.io.InputStream;

/**
 * Reads an animation file (.anu): text holding the path of the strip image, the number of frames
 * in it and how many paints each frame is shown, separated by white space.
 */
public final class Animator2 {
    public AnimationData loadAnimation(String path) {
        AnimationData data = new AnimationData();
        try {
            InputStream in = getClass().getResourceAsStream(path);
            String[] fields = new String[3];
            StringBuffer field = new StringBuffer();
            for (int c = 0, n = 0; c >= 0 && n < 3;) {
                c = in.read();
                if (c > ' ') {
                    field.append((char) c);
                } else if (field.length() > 0) {
                    fields[n++] = field.toString();
                    field.setLength(0);
                }
            }
            in.close();
            data.strip = ImageLoader.load(fields[0]);
            data.frames = Integer.parseInt(fields[1]);
            data.paintsPerFrame = Integer.parseInt(fields[2]);
        } catch (Exception e) {
            System.out.println("animation missing: " + path);
        }
        return data;
    }
}
