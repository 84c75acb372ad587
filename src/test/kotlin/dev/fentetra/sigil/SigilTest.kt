/*
 * Base for every UI test. A JUnit rule ordered before the Compose rule installs the in-memory
 * keystore, clears the cached view-model factory, sets the tour flag and runs beforeStart, so all
 * of this happens before MainActivity launches. Subclasses then find nodes by visible text or
 * field label, type by replacing a field's content, and wait on semantics or view-model state.
 */
package dev.fentetra.sigil

import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import dev.fentetra.sigil.stubs.AndroidKeyStoreStub
import dev.fentetra.sigil.util.SigilPreferences
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts MainActivity under Robolectric with the keystore stand-in in place; the tour is off unless [showTour]. */
@RunWith(RobolectricTestRunner::class)
abstract class SigilTest {
    open val showTour = false

    /** Runs before MainActivity starts, as an earlier session of the app would have left things. */
    open fun beforeStart(context: Context) = Unit

    /**
     * Order 0 makes this the outer rule, so before() runs ahead of the activity launch that the
     * Compose rule performs.
     */
    @get:Rule(order = 0)
    val setup = object : ExternalResource() {
        override fun before() {
            AndroidKeyStoreStub.install()
            val context = ApplicationProvider.getApplicationContext<Context>()
            // AndroidViewModelFactory caches the first test's Application in a static; Robolectric makes a new one per test.
            ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
            SigilPreferences(context).isOnboardingEnabled = showTour
            beforeStart(context)
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    val viewModel get() = rule.activity.viewModel

    fun click(text: String) = rule.onNodeWithText(text).performClick()

    /** Clicks a node of a scrolling screen, scrolled into view first (the default screen is small). */
    fun scrollClick(node: SemanticsNodeInteraction) = node.performScrollTo().performClick()

    /**
     * Fields are matched by label among editable nodes, so a label must be unique among the text
     * fields on screen.
     */
    fun field(label: String): SemanticsNodeInteraction = rule.onNode(hasSetTextAction() and hasText(label))

    /**
     * Replacing the text clears what was there before, so typing "" empties a field.
     */
    fun type(label: String, text: String) = field(label).performTextReplacement(text)

    /**
     * A switch is found as the toggleable node beside its title text.
     */
    fun toggle(title: String) = scrollClick(rule.onNode(isToggleable() and hasAnySibling(hasText(title))))

    /**
     * The match is on a substring, so a log line counts even inside a longer entry. waitUntil
     * throws once the timeout passes.
     */
    fun waitForText(text: String, timeout: Long = 60_000) =
        rule.waitUntil(timeout) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
}
