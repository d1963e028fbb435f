// Stand-in for the ijkplayer library's IjkLibLoader: a hook that loads the native libraries by name.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
