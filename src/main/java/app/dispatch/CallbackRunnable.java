/*
 * Bundles an integer selector with a target object and one argument, so one Runnable type can
 * carry many different deferred actions to an executor or thread. The constructor stores all three
 * values, and run() switches on the selector, casts the target and the argument to the types that
 * branch expects, and carries out the action. A wrong pairing of selector and object types shows
 * up as a ClassCastException only when run() executes. Several branches report back through a
 * shared holder, a future, a TaskCompletionSource or a CountDownLatch, so the thread that queued
 * the runnable can wait for or observe the outcome.
 */
package app.dispatch;

import app.settings.SettingsKey;

import app.components.PendingResults;
import app.components.ValueHolder;

import app.metrics.ApplicationStateType;
import app.metrics.PerfSession;
import app.metrics.SessionSource;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool;
import androidx.camera.core.impl.utils.Threads;
import androidx.camera.video.internal.BufferProvider;
import androidx.camera.video.internal.audio.AudioSource;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.lifecycle.DispatchQueue;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.room.MultiInstanceInvalidationClient;
import androidx.room.MultiInstanceInvalidationClient$callback$1;
import androidx.room.TransactionExecutor;
import androidx.window.embedding.ExtensionEmbeddingBackend;
import androidx.window.layout.SidecarWindowBackend;
import androidx.window.layout.WindowLayoutInfo;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.metrics.AppStartTrace;

import app.runtime.AppPrefs;
import app.runtime.TransportImpl;
import app.runtime.TransportRuntime;

import app.concurrent.ResultFuture;
import app.concurrent.ThreadState;
import app.futures.BundleParser;
import app.inject.ResultSink;
import app.inject.Tracer;
import app.logging.LogTags;
import app.messaging.IntentListener;
import app.scheduling.Priority;
import app.services.ServiceRef;
import app.transport.ForcedSender;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import app.messaging.TokenFetcher;

import app.prefs.PrefsHolder;

/**
 * Runs one of several deferred actions, chosen by {@code kind}, on the captured target and one
 * captured argument.
 *
 * <p>Usage: {@code new CallbackRunnable(KIND, receiver, arg)}.
 */
public final class CallbackRunnable implements Runnable {
  /**
   * Selects the branch in run(): values 0 through 26 pick an explicit case, and any other value
   * falls through to the default branch.
   */
  public final int kind;
  public final Object target;
  public final Object arg;

  /**
   * Stores the values without checking them, so a null or mistyped object is only noticed when
   * run() casts or uses it.
   */
  public CallbackRunnable(final int kind, final Object target, final Object arg) {
    this.kind = kind;
    this.target = target;
    this.arg = arg;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0: {
        final LoginAction loginAction = (LoginAction) this.target;
        // Calling getClass() throws NullPointerException here if the target is null, before the
        // request in arg is read.
        loginAction.getClass();
        final LoginRequest loginRequest = (LoginRequest) this.arg;
        loginAction.log(loginRequest.metricBuilder, loginRequest.applicationState);
        return;
      }
      case 1: {
        final ValueHolder valueHolder = (ValueHolder) this.target;
        final Tracer tracer = (Tracer) this.arg;
        // The holder accepts a provider only once. If its provider is already something other than
        // EMPTY_PROVIDER, the run fails with IllegalStateException and the stored handler is left
        // in place.
        if (valueHolder.provider != ValueHolder.EMPTY_PROVIDER) { throw new IllegalStateException("provide() can be called only once."); }
        final ResultSink resultSink;
        // Swapping handler and provider under the holder's lock takes the handler out at most once
        // and publishes the new provider. The handler is then called outside the lock, so its work
        // does not hold the holder's monitor.
        synchronized (valueHolder) {
          resultSink = valueHolder.handler;
          valueHolder.handler = null;
          valueHolder.provider = tracer;
        }
        resultSink.handle(tracer);
        return;
      }
      case 2: {
        // Delegates to queueResult(), which either parks the provider for later or resolves it
        // right away, depending on the holder's state.
        queueResult();
        return;
      }
      case 3: {
        final ThreadState threadState = (ThreadState) this.target;
        StrictMode.ThreadPolicy threadPolicy = null;
        // Applies the captured priority and, when one is present, the StrictMode policy to the
        // current thread. Only then does the runnable in arg run, so it executes under those
        // settings.
        android.os.Process.setThreadPriority(threadState.threadPriority);
        final StrictMode.ThreadPolicy statePolicy = threadState.threadPolicy;
        if (statePolicy != null) {
          threadPolicy = statePolicy;
        }
        if (threadPolicy != null) {
          StrictMode.setThreadPolicy(threadPolicy);
        }
        ((Runnable) this.arg).run();
        return;
      }
      case 4: {
        final Callable callable = (Callable) this.target;
        final BundleParser bundleParser = (BundleParser) this.arg;
        // The callable's return value completes the parser's future. Any Exception thrown by
        // call() completes the same future exceptionally instead, so the future is settled either
        // way.
        try {
          ((ResultFuture) bundleParser.future).set(callable.call());
        } catch (final Exception exception) {
          ((ResultFuture) bundleParser.future).setException(exception);
        }
        return;
      }
      case 5: {
        final ForcedSender forcedSender = (ForcedSender) this.target;
        forcedSender.getClass();
        // Exceptions from the upload attempt are swallowed, so the latch in arg is counted down in
        // every case and whoever waits on it is released.
        try {
          final TransportImpl transportImpl = forcedSender.transport;
          final Priority priority = Priority.HIGHEST;
          // Only a TransportImpl supplies a context to upload, and it is sent at HIGHEST priority.
          // Any other value is logged at warn level (5) when that tag is loggable, and nothing is
          // uploaded.
          if (transportImpl instanceof TransportImpl) {
            final AppPrefs builder = transportImpl.transportContext.withPriority(priority);
            TransportRuntime.getInstance().uploader.upload(builder, 1);
          } else {
            final String tag = LogTags.getTag("ForcedSender");
            if (Log.isLoggable(tag, 5)) {
              Log.w(tag, "Expected instance of `TransportImpl`, got `" + transportImpl + "`.");
            }
          }
        } catch (final Exception ignored) {
        }
        ((CountDownLatch) this.arg).countDown();
        return;
      }
      case 6: {
        // Cases 6 through 19 only cast the target and the argument to the types each named static
        // helper takes and pass them on; the behaviour lives in those helpers.
        TrustedWebActivityServiceConnectionPool.a((TrustedWebActivityServiceConnectionPool) this.target, (Uri) this.arg);
        return;
      }
      case 7: {
        Threads.a((Runnable) this.target, (CountDownLatch) this.arg);
        return;
      }
      case 8: {
        AudioSource.d((AudioSource) this.target, (BufferProvider) this.arg);
        return;
      }
      case 9: {
        AudioSource.c((AudioSource.AudioSourceCallback) this.target, (Throwable) this.arg);
        return;
      }
      case 10: {
        AudioSource.f((AudioSource) this.target, (CallbackToFutureAdapter.Completer) this.arg);
        return;
      }
      case 11: {
        AudioSource.i((AudioSource) this.target, (AudioSource.AudioSourceCallback) this.arg);
        return;
      }
      case 12: {
        ViewTransition.a((ViewTransition) this.target, (View[]) this.arg);
        return;
      }
      case 13: {
        ResourcesCompat.FontCallback.a((ResourcesCompat.FontCallback) this.target, (Typeface) this.arg);
        return;
      }
      case 14: {
        DispatchQueue.a((DispatchQueue) this.target, (Runnable) this.arg);
        return;
      }
      case 15: {
        ProfileInstallerInitializer.a((ProfileInstallerInitializer) this.target, (Context) this.arg);
        return;
      }
      case 16: {
        MultiInstanceInvalidationClient$callback$1.v((MultiInstanceInvalidationClient) this.target, (String[]) this.arg);
        return;
      }
      case 17: {
        TransactionExecutor.a((Runnable) this.target, (TransactionExecutor) this.arg);
        return;
      }
      case 18: {
        ExtensionEmbeddingBackend.SplitListenerWrapper.a((ExtensionEmbeddingBackend.SplitListenerWrapper) this.target, (ArrayList) this.arg);
        return;
      }
      case 19: {
        SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a((SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) this.target, (WindowLayoutInfo) this.arg);
        return;
      }
      case 20: {
        // Reports the job in arg as finished without asking for a reschedule, since the second
        // jobFinished argument is false.
        final JobParameters jobParameters = (JobParameters) this.arg;
        final int schedulerConstant = JobInfoSchedulerService.a;
        ((JobInfoSchedulerService) this.target).jobFinished(jobParameters, false);
        return;
      }
      case 21: {
        FragmentStrictMode.b((FragmentStrictMode.Policy) this.target, (Violation) this.arg);
        return;
      }
      case 22: {
        FragmentStrictMode.a((String) this.target, (Violation) this.arg);
        return;
      }
      // Delivers the intent in arg to the listener on whichever thread runs this runnable.
      case 23: {
        ((IntentListener) this.target).onIntent((Intent) this.arg);
        return;
      }
      case 24: {
        final TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.arg;
        ServiceRef firebaseMessaging = FirebaseMessaging.k;
        final FirebaseMessaging messaging = (FirebaseMessaging) this.target;
        messaging.getClass();
        // The value returned by messaging.a(), or the Exception it throws, settles the
        // TaskCompletionSource, so its Task always completes.
        try {
          taskCompletionSource.setResult(messaging.a());
        } catch (final Exception e) {
          taskCompletionSource.setException(e);
        }
        return;
      }
      case 25: {
        final TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.arg;
        final TokenFetcher tokenFetcher = (TokenFetcher) this.target;
        tokenFetcher.getClass();
        // The fetched token, or the exception raised while fetching it, settles the task source,
        // so callers waiting on its Task are always released.
        try {
          final String token = tokenFetcher.fetchToken();
          taskCompletionSource.setResult(token);
        } catch (final Exception exception) {
          taskCompletionSource.setException(exception);
        }
        return;
      }
      case 26: {
        final PrefsHolder prefsHolder = (PrefsHolder) this.target;
        final Context context = (Context) this.arg;
        // Loads the shared preferences lazily. A holder that already has preferences, or a null
        // context, leaves the holder unchanged. Mode 0 is Context.MODE_PRIVATE.
        if (prefsHolder.preferences == null && context != null) {
          prefsHolder.preferences = context.getSharedPreferences("FirebasePerfSharedPrefs", 0);
        }
        return;
      }
      // Any kind outside 0 to 26 lands here. The session source in arg is built into a PerfSession
      // and handed, with FOREGROUND_BACKGROUND state, to trace.b.c.
      default: {
        final SettingsKey settingsKey = AppStartTrace.H;
        final AppStartTrace trace = (AppStartTrace) this.target;
        trace.getClass();
        final PerfSession perfSession = (PerfSession) ((SessionSource) this.arg).build();
        final ApplicationStateType applicationStateType = ApplicationStateType.FOREGROUND_BACKGROUND;
        trace.b.c(perfSession, applicationStateType);
        return;
      }
    }
  }

  /**
   * While the holder's values list is null, the tracer is stored in providers to be resolved
   * later. Once values exists, the tracer is resolved immediately through get() and its result is
   * appended. The null test and the add happen under the holder's lock, so other code
   * synchronizing on the same holder cannot interleave between them.
   */
  private void queueResult() {
    final PendingResults pendingResults = (PendingResults) this.target;
    final Tracer tracer = (Tracer) this.arg;
    synchronized (pendingResults) {
      if (pendingResults.values == null) {
        pendingResults.providers.add(tracer);
      } else {
        pendingResults.values.add(tracer.get());
      }
    }
  }
}
