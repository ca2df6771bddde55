/*
 * Publishes a JSON state to selected measurement sessions. doInBackground drops a payload equal to
 * the cached last state; otherwise it records the payload and returns its text. onPostExecute
 * hands that text to dispatchResult, which sends it with the timestamp to each registered session
 * whose id is in sessionIds and then defers to PublishTask.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public final class SignalFetchTask extends PublishTask {
    public SignalFetchTask(StateCache stateCache, HashSet sessionIds, JSONObject payload, long timestamp) {
        super(stateCache, sessionIds, payload, timestamp);
    }

    @Override
    public final void dispatchResult(String str) {
        if (!TextUtils.isEmpty(str)) {
            SessionRegistry registry = SessionRegistry.getInstance();
            if (registry != null) {
                for (MeasurementSession session : registry.getSessions()) {
                    if (sessionIds.contains(session.getId())) {
                        session.getPublisher().publishState(str, timestamp);
                    }
                }
            }
        }
        super.dispatchResult(str);
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        // Returning null makes dispatchResult skip publishing, because TextUtils.isEmpty treats
        // null as empty.
        if (MeasurementUtils.jsonEquals(
                payload,
                stateCache.getLastState())) {
            return null;
        }
        stateCache.setLastState(payload);
        return payload.toString();
    }

    @Override
    public final void onPostExecute(Object obj) {
        dispatchResult((String) obj);
    }
}
