/*
 * Covers the two PagedListFragment screens, techniques and prices. It opens each one from the
 * menu, with the row count open should wait for, checks the first rows, follows a row click to its
 * detail activity and reads the fields shown there. The last test checks that a pull empties the
 * technique list at once and reloads the same first page.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Farming techniques, product prices on the markets. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends ServerTest {

    @Test
    public void techniqueListOpensATechnique() {
        ActivityMain main = open(R.id.menu_technique, 4);
        assertEquals("Compostage", rowText(list(main), 0, R.id.titre));
        assertEquals("Irrigation goutte à goutte", rowText(list(main), 1, R.id.titre));

        // Clicking row 1's lyt_parent must start TechniqueDetail with that row's data. The detail
        // must therefore show the second technique, not the first.
        row(list(main), 1, R.id.lyt_parent).performClick();
        TechniqueDetail detail = next(main, TechniqueDetail.class);
        assertEquals("Irrigation goutte à goutte", text(detail, R.id.titre));
        assertEquals("Fatoumata Traoré", text(detail, R.id.auteur));
        assertEquals("Apporter l'eau au pied des plants pour économiser la ressource.", text(detail, R.id.description));
    }

    @Test
    public void priceListOpensAProductWithItsMarketPrices() {
        ActivityMain main = open(R.id.menu_prix, 4);
        assertEquals("Riz local", rowText(list(main), 0, R.id.titre));
        assertEquals("Céréales", rowText(list(main), 0, R.id.type));

        // The detail shows the product and type at once, while its market prices load separately.
        // The test waits for the 3 price rows before reading rows 0 and 2.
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
        ActivityMain main = open(R.id.menu_technique, 4); // prices page through the same PagedListFragment
        // The pull resets the page counter and clears the list synchronously, so the adapter is
        // empty right away. Page 1 then arrives again with the same 4 rows in the same order.
        pullToRefresh(main);
        assertEquals(0, list(main).getAdapter().getItemCount());
        waitFor(() -> list(main).getAdapter().getItemCount() == 4);
        assertEquals("Compostage", rowText(list(main), 0, R.id.titre));
    }
}
