package com.lanvenor.wwgrantor.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class FileUtils2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void findsOnlyPathsTheWholePatternMatches() throws Exception {
        File root = tmp.getRoot();
        new File(root, "mmc0/mmc0:0001").mkdirs();
        new File(root, "mmc0/mmc0:0001/type").createNewFile();
        new File(root, "mmc0/mmc0:0001/cid").createNewFile();
        new File(root, "other/type").mkdirs();
        String r = root.getPath();

        List<String> found = new ArrayList<String>();
        for (File f : FileUtils2.findFiles(r, java.util.regex.Pattern.quote(r) + "(/mmc[0-9])?(/mmc[0-9]:([0-9])+)?(/type)?")) {
            found.add(f.getPath().substring(r.length()));
        }
        Collections.sort(found);
        List<String> expected = new ArrayList<String>();
        expected.add("");
        expected.add("/mmc0");
        expected.add("/mmc0/mmc0:0001");
        expected.add("/mmc0/mmc0:0001/type");
        assertEquals(expected, found);
    }
}
