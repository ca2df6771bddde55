/*
 * Runs a feedback form. The user opens a collapsible list of five type options, and tapping one
 * copies its text into the selectedType label and closes the list. On submit, the trimmed feedback
 * text and that label's current text are sent through FYApiRequest.pushFeedback. An empty message
 * is rejected with a toast before any request is made.
 */
package com.norvezo.acceleration.fooeynet.ui.menu

import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.norvezo.acceleration.fooeynet.R
import com.norvezo.acceleration.fooeynet.base.BaseActivity
import com.norvezo.acceleration.fooeynet.net.FYApiRequest
import kotlinx.coroutines.launch
import unnamed.ActFanKuiBinding
import unnamed.hide
import unnamed.onClick
import unnamed.onClickDebounced
import unnamed.show

class ActFanKui : BaseActivity() {

    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActFanKuiBinding.inflate(layoutInflater).apply { setContentView(root) }
    }

    override fun initData() {

    }

    override fun initView() {
        binding.backIcon.onClick { finish() }

        binding.selectedType.onClick {
            // Both GONE and INVISIBLE count as closed, so a tap opens the list. Any other state,
            // which means VISIBLE, closes it.
            when (binding.layoutSelectType.visibility) {
                View.GONE, View.INVISIBLE -> {
                    binding.layoutSelectType.show()
                }

                else -> {
                    binding.layoutSelectType.hide()
                }
            }
        }

        binding.typeOption1.onClickDebounced { selectType(it) }
        binding.typeOption2.onClickDebounced { selectType(it) }
        binding.typeOption3.onClickDebounced { selectType(it) }
        binding.typeOption4.onClickDebounced { selectType(it) }
        binding.typeOption5.onClickDebounced { selectType(it) }

        binding.submitButton.onClick {
            // The predicate strips every character up to and including space, control characters
            // included, so input made only of whitespace counts as empty.
            val feedback = binding.feedbackInput.text.toString().trim { it <= ' ' }
            if (feedback.isEmpty()) {
                Toast.makeText(this, getString(R.string.iu), Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // The type sent is simply whatever the label shows, so if no option was picked, the
            // label's initial text goes with the feedback.
            val selectedTypeText = binding.selectedType.text.toString()
            FYApiRequest.pushFeedback(this, feedback, selectedTypeText, object : FYApiRequest.ApiCallback<String> {
                override fun onSuccess(data: String) {
                    // lifecycleScope runs on the main dispatcher, so the toast appears on the UI
                    // thread whichever thread calls onSuccess. It is not shown at all once the
                    // activity is destroyed.
                    lifecycleScope.launch {
                        Toast.makeText(this@ActFanKui, getString(R.string.iv), Toast.LENGTH_SHORT).show()
                    }
                }
                override fun onFailed(e: Throwable?) {}
            })
        }
    }

    /**
     * The tapped option's own text becomes the selected value. Nothing else records the choice.
     */
    private fun selectType(view: AppCompatTextView) {
        val selectedType = view.text
        binding.selectedType.text = selectedType
        binding.layoutSelectType.hide()
    }
}
