// Stand-in for the outside protector's native loader, which can't be had here. The app's methods
// have Java bodies, so there is nothing to register and classesInit0 does nothing.
package cn.xing.protect;

public final class NativeUtil {
    public static void classesInit0(int index) {
    }
}
