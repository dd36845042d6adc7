/*
 * Base fragment that reports each main lifecycle step to LifecycleLogger. Every callback calls the
 * logger after super, so each step is logged once the framework has handled it; onCreateView
 * returns whatever the base Fragment returns. Subclasses that override these callbacks must call
 * super to keep the logging.
 */
package survey.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.logging.LifecycleLogger

abstract class TrackedFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(LifecycleLogger) { logFragmentCreated() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        with(LifecycleLogger) { logFragmentViewCreated() }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        with(LifecycleLogger) { logFragmentResumed() }
    }

    override fun onPause() {
        super.onPause()
        with(LifecycleLogger) { logFragmentPaused() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        with(LifecycleLogger) { logFragmentViewDestroyed() }
    }

    override fun onDestroy() {
        super.onDestroy()
        with(LifecycleLogger) { logFragmentDestroyed() }
    }
}
