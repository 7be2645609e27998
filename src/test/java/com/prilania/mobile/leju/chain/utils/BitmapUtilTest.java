package com.prilania.mobile.leju.chain.utils;

import android.app.Application;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {

    /** FileProvider keeps each authority's roots across tests, under an earlier test's files folder. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The camera path: a new photo file, shared through the FileProvider, read back as a file path for Luban. */
    @Test
    public void aPhotoFileSharedThroughTheFileProviderResolvesToAReadableFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = BitmapUtil.createTakePhotoImageFile();
        assertNotEquals(photo, BitmapUtil.createTakePhotoImageFile());
        byte[] bytes = {1, 2, 3, 4};
        Files.write(photo.toPath(), bytes);

        Uri shared = FileProvider.getUriForFile(app, "com.prilania.mobile.leju.chain.fileprovider", photo);
        String path = BitmapUtil.getRealFilePath(app, shared);

        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
    }
}
