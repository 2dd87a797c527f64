/*
 * Checks that transOption sets a wallpaper type on every item, according to the option. Option 0
 * makes every item static, 1 makes every item dynamic, and 2 gives a random mix. It also checks
 * that a null list is accepted without throwing.
 */
package com.prisanex.changer.model;

import com.prisanex.changer.model.WallResponseReturnModel.WALL_TYPE;
import com.prisanex.changer.model.WallResponseReturnModel.WallDataModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;

public class WallResponseReturnModelTest {

    static Set<WALL_TYPE> types(List<WallDataModel> models, int option) {
        WallResponseReturnModel.transOption(models, option);
        // Collects the distinct types seen, so the result says which types occur, not how many
        // items have each.
        Set<WALL_TYPE> types = EnumSet.noneOf(WALL_TYPE.class);
        for (WallDataModel model : models) {
            types.add(model.wallType);
        }
        return types;
    }

    @Test
    public void transOptionTypesEveryItem() {
        List<WallDataModel> models = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            models.add(new WallDataModel());
        }
        // The same 60 models are retyped by each call, so each result reflects only the latest
        // option.
        assertEquals(EnumSet.of(WALL_TYPE.TYPE_STAITC), types(models, 0));
        assertEquals(EnumSet.of(WALL_TYPE.TYPE_DY), types(models, 1));
        // random: 60 items all of one type has odds of 2 in 2^60
        assertEquals(EnumSet.of(WALL_TYPE.TYPE_STAITC, WALL_TYPE.TYPE_DY), types(models, 2));
        WallResponseReturnModel.transOption(null, 1);
    }
}
