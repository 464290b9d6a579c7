/*
 * Lists drawable icons by name. The screen reads the asset icons.txt, resolves each line through
 * DrawableUtil.getDrawableByName and shows each name with its drawable in a ListView built in code
 * rather than inflated from a layout. readFile returns whatever it collected before any failure,
 * so a missing asset is logged and gives an empty list.
 */
package com.lorlaza.aeriswear;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeris.shared.DrawableUtil;
import com.lorlaza.aeriswear.listview.TestIconAdapter;
import com.lorlaza.aeriswear.listview.TestIconMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class TestImagesActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView lv = new ListView(this);
        setContentView(lv);
        List<String> fileNames = readFile();
        List<TestIconMapper> iconMap = new ArrayList<>();
        for(String fileName: fileNames){
            TestIconMapper icon = new TestIconMapper(fileName, DrawableUtil.getDrawableByName(fileName));
            iconMap.add(icon);
        }
        TestIconAdapter adapter = new TestIconAdapter(iconMap, this);
        lv.setAdapter(adapter);
    }

    private List<String> readFile(){
        List<String> values = new ArrayList<>();
        AssetManager assetManager = getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("icons.txt");
            // Tokens are split on "\n" only, so any other characters on a line, including a
            // trailing "\r", stay part of the name. Closing the Scanner also closes the asset
            // stream.
            Scanner s = new Scanner(inputStream).useDelimiter("\n");
            while(s.hasNext()){
                String line = s.next();
                values.add(line);
            }
            s.close();
        } catch (IOException e) {
            Logger.e("TestImagesActivity", e.getMessage(), e);
        }
        return values;
    }
}
