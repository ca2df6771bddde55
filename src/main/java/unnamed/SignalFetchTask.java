package unnamed;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONObject;

public final class SignalFetchTask extends PublishTask {
    public SignalFetchTask(StateCache d, HashSet hashSet, JSONObject jSONObject2, long j2) {
        super(d, hashSet, jSONObject2, j2);
    }

    @Override
    public final void dispatchResult(String str) {
        if (!TextUtils.isEmpty(str)) {
            SessionRegistry pMeasurementEnabledLock = SessionRegistry.getInstance();
            // With no registry, nothing is published, but the base dispatch below still runs.
            if (pMeasurementEnabledLock != null) {
                for (MeasurementSession next : (Collection<MeasurementSession>) pMeasurementEnabledLock.getSessions()) {
                    // Only sessions whose ids were given at construction receive the state.
                    if (sessionIds.contains(next.getId())) {
                        next.getPublisher().publishState(str, timestamp);
                    }
                }
            }
        }
        super.dispatchResult(str);
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        // An unchanged state returns null, so dispatchResult publishes nothing to sessions.
        if (MeasurementUtils.jsonEquals(
                payload,
                stateCache.getLastState())) {
            return null;
        }
        JSONObject jSONObject = payload;
        // The cache is updated before publishing, so an identical later payload is skipped.
        stateCache.setLastState(jSONObject);
        return jSONObject.toString();
    }

    @Override
    public final void onPostExecute(Object obj) {
        dispatchResult((String) obj);
    }
}
