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
    override fun z0(savedInstanceState: Bundle?) {
        super.z0(savedInstanceState)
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

    override fun U0() {
        super.U0()
        LifecycleLogger.logFragmentResumed(this)
    }

    override fun P0() {
        super.P0()
        LifecycleLogger.logFragmentPaused(this)
    }

    override fun G0() {
        super.G0()
        LifecycleLogger.logFragmentViewDestroyed(this)
    }

    override fun E0() {
        super.E0()
        LifecycleLogger.logFragmentDestroyed(this)
    }
}
