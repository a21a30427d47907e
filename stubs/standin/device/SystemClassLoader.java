// Stand-in for the device's system class loader (the JVM runs tests with -Djava.system.class.loader naming it):
// on a device it hands out the framework classes the app runs on. Here those live in Robolectric's sandbox, the
// running test's context class loader, while the JVM's own class path holds a second copy of the framework; a
// framework class asked for while a test runs comes from the sandbox, everything else as before.
package standin.device;

public final class SystemClassLoader extends ClassLoader {

    public SystemClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        ClassLoader app = Thread.currentThread().getContextClassLoader();
        if (name.startsWith("android.") && app != null && app != this && app != getParent()) {
            return Class.forName(name, false, app);
        }
        return super.loadClass(name, resolve);
    }
}
