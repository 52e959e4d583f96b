package me.obviza.studios.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import me.obviza.studios.library.commons.ConfigurationStore;
import me.obviza.studios.library.commons.SettingsManager;
import me.obviza.studios.library.entites.configuration.BuildConfiguration;
import me.obviza.studios.library.presenters.StartActivity;
import me.obviza.studios.library.presenters.login.LoginActivity;
import me.obviza.studios.library.presenters.standby.pre.PreStandbyActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: the start stores the configuration, pre-standby checks the app with the server, then login. */
public class StartTest extends AppTest {

    @Test
    public void startStoresTheConfigurationAndPreStandbyReachesLogin() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        BuildConfiguration stored = ConfigurationStore.INSTANCE.getConfiguration().getBuildConfiguration();
        assertEquals(server.restUrl(), stored.getConsoleUrl());
        assertTrue(start.isFinishing());

        next(PreStandbyActivity.class);
        next(LoginActivity.class);
        assertEquals(server.socketUrl(), stored.getSocketUrl());
        assertEquals("$", SettingsManager.INSTANCE.getSettings().getCurrency().getSymbol());
    }
}
