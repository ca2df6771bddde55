package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments. The subclass gives its view (getLayoutView, usually through
 * inflate); initView/initData/initListener run once per view, after the subclass's onViewCreated
 * has returned; the activity's back press reaches onBackPressed while the fragment is started.
 */
abstract class BaseFragment : Fragment() {

    private var inflater: LayoutInflater? = null

    private var container: ViewGroup? = null

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onBackPressed()
    }

    abstract fun getLayoutView(): View

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()

    /** Not handled here: the activity goes back as it would without this fragment. */
    open fun onBackPressed() {
        backCallback.isEnabled = false
        requireActivity().onBackPressedDispatcher.onBackPressed()
        backCallback.isEnabled = true
    }

    fun inflate(@LayoutRes layoutId: Int): View =
        (inflater ?: layoutInflater).inflate(layoutId, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        this.inflater = inflater
        this.container = container
        return getLayoutView().also {
            this.inflater = null
            this.container = null
        }
    }

    // The fragment manager calls this right after onViewCreated (and after the view hierarchy
    // state is restored), so fields a subclass sets in onViewCreated are ready here.
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        initView()
        initData()
        initListener()
    }
}
