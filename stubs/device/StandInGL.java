/*
 * Stand-in for the device's OpenGL ES (stubs/): under Robolectric no GPU draws, so this GL10
 * counts each call by name and hands out texture names; every other call does nothing.
 */
package device;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class StandInGL implements InvocationHandler {
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, this);
	private final Map<String, Integer> counts = new HashMap<String, Integer>();
	private int nextName = 1;

	@Override
	public synchronized Object invoke(Object proxy, Method m, Object[] args) {
		counts.merge(m.getName(), 1, Integer::sum);
		if (m.getName().equals("glGenTextures") && args[1] instanceof int[]) {
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				names[(Integer) args[2] + i] = nextName++;
			}
		}
		Class<?> r = m.getReturnType();
		return r == int.class ? (Object) 0 : r == boolean.class ? (Object) false : null;
	}

	/** How many times the named GL call was made. */
	public synchronized int count(String name) {
		return counts.getOrDefault(name, 0);
	}
}
