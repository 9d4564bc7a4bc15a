package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class GeneTest extends AppTestBase {

    static int child(Gene gene) {
        return shadowOf(gene.findViewById(R.id.childrenButton).getBackground()).getCreatedFromResId();
    }

    static String guide(Gene gene) {
        return ((TextView) gene.findViewById(R.id.guideText)).getText().toString();
    }

    static void pair(Gene gene, int mother, int motherX, int father, int fatherChromosome) {
        for (int id : new int[] {R.id.motherButton, mother, motherX, R.id.fatherButton, father, fatherChromosome}) {
            click(gene, id);
        }
    }

    @Test
    public void carrierMotherAndHealthyFatherCanHaveASickSon() throws Exception {
        loggedIn();
        Gene gene = start(Gene.class, HomeActivityTest.tap(start(HomeActivity.class).get(), R.id.geneButton)).get();
        click(gene, R.id.motherButton);
        assertEquals(View.VISIBLE, gene.findViewById(R.id.motherCarryButton).getVisibility());
        click(gene, R.id.motherCarryButton);
        assertEquals(View.INVISIBLE, gene.findViewById(R.id.motherCarryButton).getVisibility());
        click(gene, R.id.motherX2Button);
        assertEquals(R.drawable.interrogation, child(gene));
        click(gene, R.id.fatherButton);
        click(gene, R.id.fatherHealthyButton);
        click(gene, R.id.fatherYButton);
        assertEquals(R.drawable.xsick, shadowOf(gene.findViewById(R.id.childrenChromosome1Button).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.sonsick, child(gene));
        assertTrue(guide(gene).startsWith("呜呜～，宝宝有蚕豆病。因为从父亲那遗传了Y染色体，所以是个男孩"));
    }

    @Test
    public void everyPairingGivesItsChild() {
        Gene gene = start(Gene.class).get();
        int[][] cases = {
                {R.id.motherHealthyButton, R.id.motherX1Button, R.id.fatherHealthyButton, R.id.fatherXButton, R.drawable.daughter},
                {R.id.motherHealthyButton, R.id.motherX2Button, R.id.fatherSickButton, R.id.fatherXButton, R.drawable.daughter},
                {R.id.motherCarryButton, R.id.motherX1Button, R.id.fatherSickButton, R.id.fatherYButton, R.drawable.son},
                {R.id.motherCarryButton, R.id.motherX2Button, R.id.fatherHealthyButton, R.id.fatherXButton, R.drawable.daughter},
                {R.id.motherSickButton, R.id.motherX1Button, R.id.fatherSickButton, R.id.fatherXButton, R.drawable.daughtersick},
                {R.id.motherSickButton, R.id.motherX2Button, R.id.fatherHealthyButton, R.id.fatherYButton, R.drawable.sonsick}};
        String[] texts = {"两个X染色体都是正常的", "爸爸给我的是带病染色体", "妈妈给了我正常的X染色体",
                "妈妈给我的是带病染色体", "爸妈给我的都是带病X染色体", "妈妈给我的是带病X染色体"};
        for (int i = 0; i < cases.length; i++) {
            int[] c = cases[i];
            pair(gene, c[0], c[1], c[2], c[3]);
            assertEquals(c[4], child(gene));
            assertTrue(guide(gene), guide(gene).contains(texts[i]));
        }
        // choosing the mother again clears her chromosome in the child
        click(gene, R.id.motherButton);
        click(gene, R.id.motherHealthyButton);
        assertEquals(R.drawable.interrogation, child(gene));
        click(gene, R.id.fatherYButton);
        assertEquals(R.drawable.interrogation, child(gene));
    }
}
