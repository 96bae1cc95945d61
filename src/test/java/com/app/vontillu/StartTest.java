/*
 * Launching the app is expected to show the main screen with its toolbar titled "Vontillu", a
 * drawer, a cart entry in the navigation menu and a cart badge of "0".
 */
package com.app.vontillu;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTestCase {

    @Test
    public void launcherOpensMainScreenWithToolbarDrawerAndBadge() {
        ActivityMain main = launch();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Vontillu", toolbar.getTitle().toString());
        assertNotNull(main.<DrawerLayout>findViewById(R.id.drawer_layout));
        assertNotNull(main.<NavigationView>findViewById(R.id.nav_view).getMenu().findItem(R.id.nav_cart));
        // A fresh launch is expected to show an empty cart.
        assertEquals("0", main.<TextView>findViewById(R.id.text_count).getText().toString());
    }
}
