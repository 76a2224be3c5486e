/*
 * Checks that WidgetProvider turns a file in the app's files directory into a content Uri. Its
 * authority is the package name plus PROVIDER_AUTHORITY_SUFFIX, and getProviderAuthority reports
 * the same value. Utils gives an empty authority for a host package name with no registered
 * provider.
 */
package com.brisanor.lib_widgets;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;

import com.brisanor.lib_widgets.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    @Test
    public void uriForAFileOfTheAppUsesTheRegisteredProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "report.txt");
        // The file is created first so the Uri is built for a real path under getFilesDir.
        file.createNewFile();

        Uri uri = WidgetProvider.getUriForFile(app, file);

        // The expected authority is derived the same way the provider is registered, by appending
        // the suffix to the package name.
        String authority = app.getPackageName() + WidgetProvider.PROVIDER_AUTHORITY_SUFFIX;
        assertEquals("content", uri.getScheme());
        assertEquals(authority, uri.getAuthority());
        assertEquals("report.txt", uri.getLastPathSegment());
        assertEquals(authority, WidgetProvider.getProviderAuthority(app));
    }

    @Test
    public void hostWithoutThePackageGivesNoAuthority() {
        Context unknownHost = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                // A package name with no matching provider makes getFileProviderAuthority return
                // an empty string instead of throwing.
                return "com.example.unknown";
            }
        };
        assertEquals("", Utils.getFileProviderAuthority(unknownHost));
    }
}
