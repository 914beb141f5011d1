/*
 * Implements several unrelated callback interfaces in one class. The int type, fixed at
 * construction, picks the branch taken by addSource, addNativePaths and get, and the PatchFactory
 * constructor ignores its argument and fixes type at 1. The other instance members never read
 * type, and several return fixed values such as getStart 0, getEnd 1, isEmpty true and isChangedAt
 * false. The static helpers isMainThread and isNotClassFile use no instance state. create starts a
 * daemon thread that shares a reference queue and reference set with the holder it returns, so the
 * caller gets the holder while the task runs on that thread.
 */
package app.data;

import app.loading.LoadResult;

import app.cleanup.CleanupReference;
import app.cleanup.CleanupThreadRunner;
import app.cleanup.ReferenceHolder;
import app.cleanup.ZipFinder;

import app.checks.Preconditions2;

import app.archive.PathSegments;
import app.archive.RequestPath;

import app.archive.zip.PathDefaults;
import app.archive.zip.PathSuffixes;

import app.network2.NetworkCallbacks;

import app.platform.PlatformAdapter;

import app.sync.ClientCallback;

import app.patching.ClassLoaderPatcher;
import app.patching.PatchFactory;
import app.patching.ProcessStarter;

import app.values.FloatSource;

import app.frames.FloatProvider;

import app.paths.PathFinder;

import app.holders.ObjectHolder;

import overlay.ProviderAdapter;

import app.components.ComponentContainer;

import app.listeners.ListenerRegistry;

import app.resources.ResourceProvider;

import app.loader.LoaderCallbacks;
import app.loader.LoaderContext;

import app.text.StringMatcher;

import app.tasks.CleanupTask;

import app.modules.ModuleRegistrar;

import android.content.Context;
import android.os.Looper;

import androidx.activity.result.ActivityResult;

import com.google.android.gms.internal.measurement.zzow;
import com.google.android.gms.internal.measurement.zzox;
import com.google.android.gms.internal.measurement.zzpd;
import com.google.android.gms.internal.measurement.zzpv;
import com.google.android.gms.internal.measurement.zzqb;
import com.google.android.gms.internal.measurement.zzqn;
import com.google.android.gms.internal.measurement.zzqz;
import com.google.android.gms.internal.measurement.zzrf;
import com.google.android.gms.internal.measurement.zzrl;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.util.HashSet;
import java.util.Set;

public final class FeatureProvider implements ClassLoaderPatcher, FloatProvider, FloatSource, ClientCallback, ResourceProvider, LoaderCallbacks, ModuleRegistrar, ListenerRegistry {
   /**
    * Chooses the branch in addSource, addNativePaths and get: 9 selects the zip and
    * ProviderAdapter paths, 13 to 27 pick specific values in get, and any other value falls to
    * each switch's default.
    */
   public final int type;

   public FeatureProvider(int type) {
      this.type = type;
   }

   /**
    * The factory is neither stored nor read, so every instance built here has type 1, which
    * reaches the default branch of all three switches.
    */
   public FeatureProvider(PatchFactory factory) {
      this.type = 1;
   }

   /**
    * Compares this thread's Looper with the main one; Looper.myLooper returns null on a thread
    * without a Looper, so such threads report false.
    */
   public static boolean isMainThread() {
      boolean onMain;
      if (Looper.myLooper() == Looper.getMainLooper()) {
         onMain = true;
      } else {
         onMain = false;
      }

      return onMain;
   }

   // Keeps the path unless its last segment ends with ".class".
   public static final boolean isNotClassFile(RequestPath path) {
      RequestPath defaultPath = PathDefaults.DEFAULT_PATH;
      // Calling getClass on the argument throws NullPointerException when path is null, before any
      // segment lookup.
      path.getClass();
      PathSegments separator = PathSuffixes.SEPARATOR;
      PathSegments name = path.segments;
      // When SEPARATOR is not found, ALT_SEPARATOR is tried; -1 from both means no separator, and
      // the whole segment list stays as the name unless the root-prefix case below applies.
      int index = PathSegments.indexOf(name, separator);
      int foundIndex = index;
      if (index == -1) {
         foundIndex = PathSegments.indexOf(name, PathSuffixes.ALT_SEPARATOR);
      }

      if (foundIndex != -1) {
         // Only the segments after the separator index are kept for the suffix test.
         name = PathSegments.slice(name, foundIndex + 1, 0, 2);
      } else if (path.rootPrefix() != null && name.size() == 2) {
         name = PathSegments.EMPTY;
      }

      // XOR with true negates the match, so a name ending in ".class" yields false and any other
      // name yields true.
      return true ^ StringMatcher.endsWith(name.asString(), ".class", true);
   }

   @Override
   public boolean isCachedAt(float position) {
      throw new IllegalStateException("not implemented");
   }

   @Override
   public ObjectHolder getCurrent() {
      throw new IllegalStateException("not implemented");
   }

   @Override
   public boolean isChangedAt(float position) {
      return false;
   }

   @Override
   public void prepare() {
   }

   @Override
   public boolean addSource(ClassLoader loader, File file, File directory, boolean flag) {
      // Type 9 passes the "zip" tag with a ZipFinder, and any other type passes "path" with
      // NetworkCallbacks(10); both hand the same loader, file, directory and flag to
      // Preconditions2.install and return its result unchanged.
      switch(this.type) {
      case 9:
         return Preconditions2.install(loader, file, directory, flag, new PlatformAdapter(9), "zip", new ZipFinder(9));
      default:
         return Preconditions2.install(loader, file, directory, flag, new PlatformAdapter(9), "path", new NetworkCallbacks(10));
      }
   }

   @Override
   public LoadResult select(Context context, String name, LoaderContext loader) {
      // Prefers the primary version: a nonzero primary sets selection 1 and the fallback is never
      // queried. Only a zero primary asks for the fallback, and a nonzero fallback sets selection
      // -1. For example, primary 0 and fallback 4 give primaryVersion 0, fallbackVersion 4 and
      // selection -1. When both are zero, selection keeps whatever LoadResult's constructor gave
      // it.
      LoadResult result = new LoadResult();
      int version = loader.getPrimaryVersion(context, name, true);
      result.primaryVersion = version;
      if (version != 0) {
         result.selection = 1;
      } else {
         version = loader.getFallbackVersion(context, name);
         result.fallbackVersion = version;
         if (version != 0) {
            result.selection = -1;
         }
      }

      return result;
   }

   @Override
   public void addNativePaths(ClassLoader loader, HashSet paths) {
      // Type 9 injects the paths with a ProviderAdapter and any other type with a PathFinder; the
      // HashSet is passed through as given.
      switch(this.type) {
      case 9:
         NetworkCallbacks.injectNativeLibraryPaths(loader, paths, new ProviderAdapter(9));
         break;
      default:
         NetworkCallbacks.injectNativeLibraryPaths(loader, paths, new PathFinder(10));
      }

   }

   @Override
   public float getStart() {
      return 0.0F;
   }

   @Override
   public Object create(ComponentContainer container) {
      // The holder's queue and reference set are shared by the CleanupReference and the
      // CleanupTask, so the task works on the same collections the holder exposes.
      ReferenceHolder holder = new ReferenceHolder();
      CleanupThreadRunner runner = new CleanupThreadRunner(0);
      ReferenceQueue queue = holder.queue;
      Set references = holder.references;
      // The reference is added to the set before the thread starts, so it is already present when
      // the task begins.
      references.add(new CleanupReference(holder, queue, references, runner));
      CleanupTask task = new CleanupTask(8, queue, references);
      Thread thread = new Thread(task, "MlKitCleaner");
      // As a daemon, the thread does not keep the JVM alive once all non-daemon threads end;
      // setDaemon must come before start, or it throws IllegalThreadStateException.
      thread.setDaemon(true);
      thread.start();
      return holder;
   }

   @Override
   public boolean isEmpty() {
      return true;
   }

   @Override
   public void onResult(ActivityResult result) {
   }

   @Override
   public void release() {
   }

   @Override
   public float getEnd() {
      return 1.0F;
   }

   @Override
   public Object get() {
      // Returns the result of a static call picked by type 13 through 27, and any other type,
      // including 1 and 9, falls to the default. Cases 16, 17 and 21 cast to int before boxing, so
      // callers receive an Integer from them.
      switch(this.type) {
      case 13:
         return zzrl.zzb();
      case 14:
         return zzqn.zzb();
      case 15:
         return zzox.zzb();
      case 16:
         return (int)zzow.zzaf();
      case 17:
         return (int)zzow.zzk();
      case 18:
         return zzow.zze();
      case 19:
         return zzow.zzaa();
      case 20:
         return zzow.zzu();
      case 21:
         return (int)zzrf.zzc();
      case 22:
         return zzow.zzy();
      case 23:
         return zzow.zzaq();
      case 24:
         return zzpd.zzd();
      case 25:
         return zzqb.zzc();
      case 26:
         return zzpv.zzc();
      case 27:
         return zzow.zzau();
      default:
         return zzqz.zzc();
      }
   }

   @Override
   public boolean launch(String name) {
      (new ProcessStarter(name, 0)).start();
      // Reports true right after start is called, with no check of its outcome.
      return true;
   }
}
