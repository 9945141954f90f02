/*
 * Stand-in for the engine (the native game, not in this code base): under Robolectric it takes
 * JniProxy's native calls, keeping and logging what the engine is told, in order.
 */
package engine;

import android.util.Log;

import com.tortatix.mini.chuhan.JniProxy;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniProxy.class)
public class ShadowJniProxy {
	public static final List<String> calls = new ArrayList<>();

	private static void told(String call)
	{
		Log.d("Engine", call);
		calls.add(call);
	}

	@Implementation
	protected static void onLogined(int result)
	{
		told("onLogined(" + result + ")");
	}

	@Implementation
	protected static void onLogout()
	{
		told("onLogout()");
	}

	@Implementation
	protected static void autoLogin()
	{
		told("autoLogin()");
	}
}
