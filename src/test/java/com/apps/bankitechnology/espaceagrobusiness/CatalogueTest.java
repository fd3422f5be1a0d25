package com.apps.bankitechnology.espaceagrobusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 10 and 11: farming techniques, product prices on the markets. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends ServerTest {

    private static ActivityMain open(int menuItem) {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertTrue(shadowOf(main).clickMenuItem(menuItem));
        waitFor(() -> list(main).getAdapter().getItemCount() == 4);
        return main;
    }

    @Test
    public void techniqueListOpensATechnique() {
        ActivityMain main = open(R.id.menu_technique);
        assertEquals("Compostage", rowText(list(main), 0, R.id.titre));
        assertEquals("Irrigation goutte à goutte", rowText(list(main), 1, R.id.titre));

        row(list(main), 1, R.id.lyt_parent).performClick();
        TechniqueDetail detail = next(main, TechniqueDetail.class);
        assertEquals("Irrigation goutte à goutte", text(detail, R.id.titre));
        assertEquals("Fatoumata Traoré", text(detail, R.id.auteur));
        assertEquals("Apporter l'eau au pied des plants pour économiser la ressource.", text(detail, R.id.description));
    }

    @Test
    public void priceListOpensAProductWithItsMarketPrices() {
        ActivityMain main = open(R.id.menu_prix);
        assertEquals("Riz local", rowText(list(main), 0, R.id.titre));
        assertEquals("Céréales", rowText(list(main), 0, R.id.type));

        row(list(main), 0, R.id.titre).performClick();
        PrixDetail detail = next(main, PrixDetail.class);
        assertEquals("Riz local", text(detail, R.id.produit));
        assertEquals("Céréales", text(detail, R.id.type));
        waitFor(() -> list(detail).getAdapter().getItemCount() == 3);
        assertEquals("Conakry", rowText(list(detail), 0, R.id.ville));
        assertEquals("Marché de/au Madina prix 9000 GNF par kg", rowText(list(detail), 0, R.id.marche));
        assertEquals("Marché de/au Grand marché prix 9500 GNF par kg", rowText(list(detail), 2, R.id.marche));
    }

    @Test
    public void pullToRefreshReloadsTheListFromPageOne() throws Exception {
        ActivityMain main = open(R.id.menu_technique); // prices page through the same PagedListFragment
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what a pull ends in
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swifeRefresh))).onRefresh();
        assertEquals(0, list(main).getAdapter().getItemCount());
        waitFor(() -> list(main).getAdapter().getItemCount() == 4);
        assertEquals("Compostage", rowText(list(main), 0, R.id.titre));
    }
}
