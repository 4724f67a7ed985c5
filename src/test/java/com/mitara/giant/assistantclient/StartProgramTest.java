/*
 * Starts the program the way its start command does, and passes once the program's CMS server has
 * recorded a GET on the push settings path. That request is the only sign the test checks to show
 * that start-up reached push.
 */
package com.mitara.giant.assistantclient;

import static com.mitara.giant.assistantclient.Screens.until;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command, run as the user runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartProgramTest {

    @Test
    public void theStartAsksTheCmsStandInForThePushSettings() throws Exception {
        StartProgram program = new StartProgram();
        program.start();
        until("the push settings request", () -> program.cms.getRequests().stream()
                .anyMatch(request -> request.startsWith("GET /service/settings/v3/")));
    }
}
