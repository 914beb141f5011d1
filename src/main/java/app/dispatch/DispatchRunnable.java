/*
 * Carries a target, two arguments and an integer selector; run() switches on the selector, casts
 * the three captured objects and performs one deferred action. Branches 0 to 2 build a trace event
 * around gauge, session or network data and log it with an application state. Branch 3 reports a
 * personalization assignment to analytics at most once per arm and choice. Other branches settle a
 * TaskCompletionSource or forward their values to static helpers. All casts happen inside run(),
 * so a mismatched selector and argument set fails only when the runnable executes.
 */
package app.dispatch;

import app.analytics.AnalyticsLogger;
import app.analytics.AnalyticsProvider;
import app.collections.ArgumentList;
import app.config.PersonalizationConfig;
import app.inject.Tracer;
import app.messaging.MessageHandler;
import app.metrics.ApplicationStateType;
import app.metrics.GaugeData;
import app.metrics.NetworkData;
import app.metrics.PerfSession;
import app.metrics.TraceEvent;
import app.metrics.TraceEventBuilder;
import app.personalization.PersonalizationManager;
import app.data.ActionDispatcher;
import app.session.SessionListener;

import app.tasks.TaskContinuation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.camera.core.ImageProcessor;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.InternalImageProcessor;
import androidx.camera.core.processing.SurfaceEdge;
import androidx.camera.core.processing.SurfaceProcessorNode;
import androidx.camera.video.internal.audio.AudioSource;
import androidx.camera.video.internal.audio.AudioStream;
import androidx.camera.video.internal.audio.BufferedAudioStream;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.room.QueryInterceptorDatabase;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.perf.session.SessionManager;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * Runs one of several deferred actions, chosen by {@code kind}, on the captured target and two
 * captured arguments.
 */
public final class DispatchRunnable implements Runnable {

  public final Object target;
  public final Object arg1;
  public final Object arg2;
  public final int kind;

  /**
   * The parameter order is target, arg1, kind, arg2, unlike the field order, so callers must pass
   * kind third.
   */
  public DispatchRunnable(final Object target, final Object arg1, final int kind, final Object arg2) {
    this.kind = kind;
    this.target = target;
    this.arg1 = arg1;
    this.arg2 = arg2;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      // Cases 0 to 2 differ only in which setter fills the new event: arg1 becomes its gauge,
      // session or network payload, and arg2 is the application state passed to log.
      case 0: {
        final LoginAction loginAction = (LoginAction) this.target;
        loginAction.getClass();
        final TraceEventBuilder forSession = TraceEvent.newBuilder();
        forSession.ensureMutable();
        TraceEvent.setGaugeData((TraceEvent) forSession.message, (GaugeData) this.arg1);
        loginAction.log(forSession, (ApplicationStateType) this.arg2);
        return;
      }
      case 1: {
        final LoginAction loginAction = (LoginAction) this.target;
        loginAction.getClass();
        final TraceEventBuilder forSession = TraceEvent.newBuilder();
        forSession.ensureMutable();
        TraceEvent.setPerfSession((TraceEvent) forSession.message, (PerfSession) this.arg1);
        loginAction.log(forSession, (ApplicationStateType) this.arg2);
        return;
      }
      case 2: {
        final LoginAction loginAction = (LoginAction) this.target;
        loginAction.getClass();
        final TraceEventBuilder forSession = TraceEvent.newBuilder();
        forSession.ensureMutable();
        TraceEvent.setNetworkData((TraceEvent) forSession.message, (NetworkData) this.arg1);
        loginAction.log(forSession, (ApplicationStateType) this.arg2);
        return;
      }
      case 3: {
        final String arm = (String) this.arg1;
        final PersonalizationConfig config = (PersonalizationConfig) this.arg2;
        // arm is the key looked up in both JSON objects. dispatcher.primary supplies the analytics
        // logger, and dispatcher.secondary is the map recording the last choice logged for each
        // arm.
        final ActionDispatcher dispatcher = ((PersonalizationManager) this.target).actionDispatcher;
        final AnalyticsProvider loggerAdapter = (AnalyticsProvider) ((Tracer) dispatcher.primary).get();
        // Each early return below means nothing is logged: the reasons are a missing logger, empty
        // metadata or config values, no assignment for this arm, or an empty choiceId.
        if (loggerAdapter == null) {
          return;
        }
        final JSONObject assignments = config.personalizationMetadata;
        if (assignments.length() < 1) {
          return;
        }
        final JSONObject armValues = config.configValues;
        if (armValues.length() < 1) {
          return;
        }
        final JSONObject assignment = assignments.optJSONObject(arm);
        if (assignment == null) {
          return;
        }
        final String choiceId = assignment.optString("choiceId");
        // optString yields an empty string when choiceId is absent, so a missing id and an empty
        // id are treated alike.
        if (choiceId.isEmpty()) {
          return;
        }
        // Checking and recording the choice under the map's lock logs each arm and choice pair
        // only once. For example, if arm "x" was last logged with "c1", a second run with "c1"
        // returns here, while "c2" replaces the entry and logs again.
        synchronized ((Map) dispatcher.secondary) {
          if (choiceId.equals(((Map) dispatcher.secondary).get(arm))) {
            return;
          }
          ((Map) dispatcher.secondary).put(arm, choiceId);
        }
        final Bundle params = new Bundle();
        params.putString("arm_key", arm);
        params.putString("arm_value", armValues.optString(arm));
        params.putString("personalization_id", assignment.optString("personalizationId"));
        // armIndex defaults to -1 when the assignment does not contain it.
        params.putInt("arm_index", assignment.optInt("armIndex", -1));
        params.putString("group", assignment.optString("group"));
        final AnalyticsLogger logger = (AnalyticsLogger) loggerAdapter;
        // Two events are sent in order: the assignment details first, then _fpc carrying the
        // choice id as _fpid.
        logger.logEvent("fp", "personalization_assignment", params);
        final Bundle userProps = new Bundle();
        userProps.putString("_fpid", choiceId);
        logger.logEvent("fp", "_fpc", userProps);
        return;
      }
      case 4: {
        final Callable callable = (Callable) this.target;
        final Executor executor = (Executor) this.arg1;
        final TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.arg2;
        try {
          // The callable must return a Task, whose outcome is relayed to the source through a
          // TaskContinuation on the given executor. An exception from call() itself, or a failed
          // cast, settles the source immediately instead.
          final Task task = (Task) callable.call();
          task.continueWith(executor, new TaskContinuation(taskCompletionSource, 2));
        } catch (final Exception e) {
          taskCompletionSource.setException(e);
        }
        return;
      }
      case 5: {
        final Runnable firstRunnable = (Runnable) this.arg1;
        final Runnable secondRunnable = (Runnable) this.arg2;
        // Cases 5 through 11 only unpack the two arguments in the order each static helper takes
        // them and forward them along with the target.
        DefaultSurfaceProcessor.l((DefaultSurfaceProcessor) this.target, firstRunnable, secondRunnable);
        return;
      }
      case 6: {
        final ImageProcessor.Request request = (ImageProcessor.Request) this.arg1;
        final CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) this.arg2;
        InternalImageProcessor.b((InternalImageProcessor) this.target, request, completer);
        return;
      }
      case 7: {
        final SurfaceEdge surfaceEdge = (SurfaceEdge) this.arg1;
        final Map.Entry entry = (Map.Entry) this.arg2;
        SurfaceProcessorNode.a((SurfaceProcessorNode) this.target, surfaceEdge, entry);
        return;
      }
      case 8: {
        final Executor executor = (Executor) this.arg1;
        final AudioSource.AudioSourceCallback audioSourceCallback = (AudioSource.AudioSourceCallback) this.arg2;
        AudioSource.b((AudioSource) this.target, executor, audioSourceCallback);
        return;
      }
      case 9: {
        final AudioStream.AudioStreamCallback audioStreamCallback = (AudioStream.AudioStreamCallback) this.arg1;
        final Executor executor = (Executor) this.arg2;
        BufferedAudioStream.e((BufferedAudioStream) this.target, audioStreamCallback, executor);
        return;
      }
      case 10: {
        final String sql = (String) this.arg1;
        final Object[] bindArgs = (Object[]) this.arg2;
        QueryInterceptorDatabase.w((QueryInterceptorDatabase) this.target, sql, bindArgs);
        return;
      }
      case 11: {
        final QueryInterceptorDatabase queryInterceptorDatabase = (QueryInterceptorDatabase) this.target;
        final String sql = (String) this.arg1;
        final ArgumentList list = (ArgumentList) this.arg2;
        QueryInterceptorDatabase.q(queryInterceptorDatabase, sql, list);
        return;
      }
      case 12: {
        final Intent intent = (Intent) this.arg1;
        final TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.arg2;
        final MessageHandler messageHandler = (MessageHandler) this.target;
        messageHandler.getClass();
        try {
          // The finally block settles the source with null even when handleIntent throws, so
          // waiters are released, while the exception still propagates out of run().
          messageHandler.handleIntent(intent);
        } finally {
          taskCompletionSource.setResult(null);
        }
        return;
      }
      // Every kind other than 0 to 12 reaches here and passes the context and the listener to
      // SessionManager.b.
      default: {
        final Context context = (Context) this.arg1;
        final SessionListener sessionListener = (SessionListener) this.arg2;
        SessionManager.b((SessionManager) this.target, context, sessionListener);
        return;
      }
    }
  }
}
