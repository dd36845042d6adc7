package survey.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.logging.LifecycleLogger

abstract class TrackedFragment : Fragment() {
    /**
     * Every override calls super first and then logs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LifecycleLogger.logFragmentCreated(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Logged before super builds the view, and whatever super returns, even null, is passed
        // through.
        LifecycleLogger.logFragmentViewCreated(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        LifecycleLogger.logFragmentResumed(this)
    }

    override fun onPause() {
        super.onPause()
        LifecycleLogger.logFragmentPaused(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LifecycleLogger.logFragmentViewDestroyed(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        LifecycleLogger.logFragmentDestroyed(this)
    }
}
