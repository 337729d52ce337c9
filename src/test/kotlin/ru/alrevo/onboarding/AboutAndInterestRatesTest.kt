/*
 * Hosts the about-company page and an interest-rates page in two small activities and checks them
 * under Robolectric; the launcher runs reuse the same hosts. AboutHostActivity puts a
 * NavHostFragment in the content area, with a graph of a blank start page and the about page, so
 * navigating and going back can be tested. RatesHostActivity only sets the theme and serves as a
 * context, or as a container for a page added by hand.
 */
package ru.alrevo.onboarding

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.alrevo.mobile.R
import ru.alrevo.mobile.commons.model.interest_rates.InterestRate
import ru.alrevo.mobile.commons.model.interest_rates.InterestRatesData
import ru.alrevo.mobile.content.pages.personalAccount.aboutcompany.AboutCompanyFragment
import ru.alrevo.mobile.content.pages.personalAccount.aboutcompany.AboutCompanyPresenterImpl
import ru.alrevo.mobile.content.pages.personalAccount.aboutcompany.IAboutCompanyView
import ru.alrevo.mobile.content.pages.today.interest_rates.vp.item.InterestRatesVpItemFragment

/** A plain host: a navigation host with a start page and the about page. */
class AboutHostActivity : AppCompatActivity() {
    /**
     * A blank destination for the graph to start on, so "about" sits above it and up can return.
     */
    class StartPage : Fragment()

    /**
     * Set in onCreate; tests reach the nav controller through it.
     */
    lateinit var host: NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate, so fragments and views inflated later use it.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        host = NavHostFragment()
        // commitNow attaches the host at once, so its navController exists for the graph below; as
        // the primary navigation fragment it receives back presses.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        host.navController.graph = host.navController.createGraph(startDestination = "start") {
            fragment<StartPage>("start")
            fragment<AboutCompanyFragment>("about")
        }
    }
}

/** A plain host for one interest-rates page. */
class RatesHostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}

@RunWith(RobolectricTestRunner::class)
class AboutAndInterestRatesTest {

    @Test
    fun aboutCompanyShowsItsPageAndTheToolbarGoesBack() {
        val activity = Robolectric.buildActivity(AboutHostActivity::class.java).setup().visible().get()
        val nav = activity.host.navController
        nav.navigate("about")
        idle()
        // After navigating, the nav host's primary fragment is the page on top, the about page.
        val about = activity.host.childFragmentManager.primaryNavigationFragment as AboutCompanyFragment
        val view = about.requireView()
        assertEquals(activity.getString(R.string.about_company_text), view.findViewById<TextView>(R.id.about_company_tv).text.toString())
        // Each of the four images must have a drawable set.
        listOf(R.id.about_company_img, R.id.about_company_persons_img, R.id.about_company_money_saver_img, R.id.about_company_peace_img)
            .forEach { assertNotNull(view.findViewById<ImageView>(it).drawable) }

        view.findViewById<MaterialToolbar>(R.id.toolbar).let { toolbar ->
            // The navigation icon is the toolbar's first ImageButton.
            toolbar.descendants<android.widget.ImageButton>().first().performClick()
        }
        idle()
        // Up from about pops back to the start destination.
        assertEquals("start", nav.currentDestination!!.route)
    }

    @Test
    fun aboutPresenterGivesTheCompanyAgeAndImagesOnAttach() {
        val context = Robolectric.buildActivity(RatesHostActivity::class.java).setup().get()
        var shownYears = -1
        var images = emptyList<Int>()
        // attachView must push the years and images at once, as both are checked right after it.
        AboutCompanyPresenterImpl(context).attachView(object : IAboutCompanyView {
            override fun setAlrevoYears(years: Int) { shownYears = years }
            override fun openPlayMarket(appId: String) = Unit
            override fun setImages(imageIds: List<Int>) { images = imageIds }
            override fun navigateTo(directions: androidx.navigation.NavDirections) = Unit
        })
        val established = context.resources.getInteger(R.integer.about_company_established_year)
        // The expected age is the current calendar year minus the established year from resources.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - established, shownYears)
        assertEquals(4, images.size)
    }

    @Test
    fun interestRatesPageListsItsArgumentRowsAndReportsClicks() {
        val events = trackedEvents()
        val activity = Robolectric.buildActivity(RatesHostActivity::class.java).setup().visible().get()
        val rows = listOf(InterestRate("EUR", "4.00%"), InterestRate("USD", "5.25%"))
        // The rows go in under "arguments_data", the key the page reads.
        val page = InterestRatesVpItemFragment().apply { arguments = bundleOf("arguments_data" to InterestRatesData(rows)) }
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, page).commitNow()
        idle()

        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_percent_rates)
        // Laying the list out binds its view holders, so findViewHolderForAdapterPosition finds
        // the second row.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView
        // The row's texts in view order: the currency, then its rate.
        assertEquals(listOf("USD", "5.25%"), second.descendants<TextView>().map { it.text.toString() })

        second.performClick()
        // The click is reported with its zero-based adapter position, 1 for the second row.
        assertTrue(events.any { it.eventName == "interest_rate_clicked" && it.values["position"] == 1 })

        // Without arguments the page still builds, and its list is empty.
        val empty = InterestRatesVpItemFragment()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, empty).commitNow()
        assertEquals(0, empty.requireView().findViewById<RecyclerView>(R.id.rv_percent_rates).adapter!!.itemCount)
    }
}
