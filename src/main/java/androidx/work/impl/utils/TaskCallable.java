/*
 * Runs one of three tasks on target, picked by taskType: 0 delegates to IdGenerator.b, 1 to the
 * RemoteConfigComponent's c, and any other value loads a stored config from a ConfigStorageClient.
 * target must be of the type the chosen branch casts to, or the cast throws ClassCastException.
 */
package androidx.work.impl.utils;

import androidx.work.impl.constraints.controllers.strings.WorkConstraintStrings;

import com.google.firebase.remoteconfig.RemoteConfigComponent;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskCallable implements Callable {
	public final int taskType;
	public final Object target;

	public TaskCallable(Object target, int taskType) {
		this.taskType = taskType;
		this.target = target;
	}

	@Override
	public final Object call() throws IOException {
		switch (taskType) {
			case 0:
				IdGenerator self = (IdGenerator) target;
				return IdGenerator.b(self);
			case 1:
				RemoteConfigComponent component = (RemoteConfigComponent) target;
				return component.c();
			default:
				// Reads the stored config file; a missing or malformed file yields null.
				ConfigStorageClient client = (ConfigStorageClient) target;
				// Holds the client's monitor for the whole read, so it excludes other code
				// synchronized on the same client.
				synchronized (client) {
					ConfigContainer result = null;
					FileInputStream input = null;
					try {
						input = client.a.openFileInput(client.b);
						int length = input.available();
						byte[] buffer = new byte[length];
						input.read(buffer, 0, length);
						String content = new String(buffer, WorkConstraintStrings.utf8CharsetName);
						result = ConfigContainer.a(new JSONObject(content));
						return result;
					} catch (JSONException | FileNotFoundException e) {
						return null;
					} finally {
						// Closing in finally runs after both the parsed return and the null
						// return; an IOException from read or close is thrown out of call.
						if (input != null) {
							input.close();
						}
					}
				}
		}
	}
}
