/*
 * Shows a tabbed reference screen in which six buttons each select one of six fixed text passages,
 * displayed in a single description view. onCreate loads the two text colours and then calls
 * initLayout. initLayout binds the views, registers this activity as the click listener for every
 * button and simulates a click on the first one. onClick does the work for every tab: it resets
 * all six buttons to the unselected look, marks the clicked one, and swaps the passage by
 * comparing view ids. The colour fields must be filled before initLayout runs, because that first
 * simulated click already reads them.
 */
package com.pelnotor.zmz.cdbbb;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ScienceActivity extends AppCompatActivity implements View.OnClickListener{
    Button introductoryButton;
    Button symptomButton;
    Button pathogenyButton;
    Button detectionButton;
    Button treatButton;
    Button preventButton;
    TextView description;
    /**
     * Text colour for the selected tab; colorBlack is used for all the others.
     */
    ColorStateList colorPrimary;
    ColorStateList colorBlack;

    /**
     * One passage per button, chosen in onClick by view id; "\n\n" separates paragraphs inside the
     * TextView.
     */
    String introductoryString = "蚕豆病是一种6-磷酸葡萄糖脱氢酶（G-6-PD）缺乏所导致的疾病，表现为食用新鲜蚕豆后突然发生的急性血管内溶血。\n\n"+
            "患病者主要分布在长江以南各省，以海南、广东、广西、云南、贵州、四川等省为主。发病原因是由于G6PD基因突变，导致该酶活性降低，红细胞不能抵抗氧化损伤而遭受破坏，引起溶血性贫血。";
    String symptomString = "蚕豆病的症状的症状有哪些？患者一般在食用蚕豆后1-2天内出现急性血管内溶血，一旦发病，来势凶猛，表现为全身不适、脸色苍白、微热、头昏、倦怠无力、厌食、腹痛、恶心、尿色加深等。继之出现黄疸、贫血、血红蛋白尿，尿呈酱油色，此后体温升高，倦怠乏力加重，可持续3日左右。\n\n"+
            "与溶血性贫血同时发生时，会出现呕吐、腹泻和腹痛加剧，肝脏肿大，肝功能异常，约50%患者脾大。严重时可能导致昏迷、休克、全身衰竭，若急救不及时常于1-2日内死亡。";
    String pathogenyString = "在遗传性G6PD缺乏的基础上接触新鲜蚕豆导致急性溶血。\n"+
            "但蚕豆病发病情况颇为复杂，如蚕豆病只发生于G6PD缺乏者，但并非所有的G6PD缺乏者吃蚕豆后都发生溶血；曾经发生蚕豆病患者每年吃蚕豆，但不一定每年都发病；发病者溶血和贫血的程度与所食蚕豆量的多少并无平行关系；成年人的发病率显著低于小儿。由此可以推测，除了红细胞缺乏G6PD以外，必然还有其他因素与发病有关。可见，蚕豆病发生溶血的机制比G6PD缺乏所致的药物性溶血性贫血复杂，尚有待进一步探讨。";
    String detectionString = "1.过筛试验\n"+
            "高铁血红蛋白还原试验、荧光斑点试验、硝基四氮唑蓝纸片法。\n"+
            "2.红细胞检查\n"+
            "红细胞海因小体计数。\n"+
            "3.酶活性\n"+
            "G6PD活性测定。";
    String treatString = "1.输血。\n"+
            "2.应用糖皮质激素。\n"+
            "3.纠正酸中毒。";
    String preventString = "有“蚕豆病”病史者，不能进食蚕豆及其制品（如粉丝、豆瓣酱），亦不能使用可能引起溶血的药物，如抗疟疾药（伯氨喹啉、奎宁）、退热药（氨基比林、非那西丁）、痢特灵、磺胺类药物，如果收藏衣物使用了樟脑丸，穿衣以前要曝晒，因为萘也可引起溶血。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_science);
        Resources resource = getBaseContext().getResources();
        // Both colour lists are loaded once here and reused on every click, so onClick never
        // touches resources.
        colorPrimary = resource.getColorStateList(R.color.colorPrimary);
        colorBlack = resource.getColorStateList(R.color.black);
        initLayout();
    }

    private void initLayout() {
        introductoryButton = findViewById(R.id.introductory);
        symptomButton = findViewById(R.id.symptom);
        pathogenyButton = findViewById(R.id.pathogeny);
        detectionButton = findViewById(R.id.detection);
        treatButton = findViewById(R.id.treat);
        preventButton = findViewById(R.id.prevent);
        description = findViewById(R.id.description);

        introductoryButton.setOnClickListener(this);
        symptomButton.setOnClickListener(this);
        pathogenyButton.setOnClickListener(this);
        detectionButton.setOnClickListener(this);
        treatButton.setOnClickListener(this);
        preventButton.setOnClickListener(this);

        // callOnClick runs onClick at once with this button as the view. The screen therefore
        // opens with the first tab highlighted and its passage shown; without it no tab is marked
        // and the description keeps its layout default.
        introductoryButton.callOnClick();
    }

    @Override
    public void onClick(View view) {
        // All six buttons are reset, not just the previously selected one, so no field has to
        // track the current tab; clicking the same tab twice gives the same result.
        introductoryButton.setBackgroundResource(R.color.grey);
        symptomButton.setBackgroundResource(R.color.grey);
        pathogenyButton.setBackgroundResource(R.color.grey);
        detectionButton.setBackgroundResource(R.color.grey);
        treatButton.setBackgroundResource(R.color.grey);
        preventButton.setBackgroundResource(R.color.grey);

        introductoryButton.setTextColor(colorBlack);
        symptomButton.setTextColor(colorBlack);
        pathogenyButton.setTextColor(colorBlack);
        detectionButton.setTextColor(colorBlack);
        treatButton.setTextColor(colorBlack);
        preventButton.setTextColor(colorBlack);

        // The cast holds because this listener is registered only on the six buttons in
        // initLayout.
        Button butClick = (Button) view;
        butClick.setBackgroundResource(R.color.white);
        butClick.setTextColor(colorPrimary);

        // An id matching none of the six branches leaves the text unchanged, although the clicked
        // view has already been given the selected look above.
        if (view.getId() == R.id.introductory) {
            description.setText(introductoryString);
        } else if (view.getId() == R.id.symptom) {
            description.setText(symptomString);
        } else if (view.getId() == R.id.pathogeny) {
            description.setText(pathogenyString);
        } else if (view.getId() == R.id.detection) {
            description.setText(detectionString);
        } else if (view.getId() == R.id.treat) {
            description.setText(treatString);
        } else if (view.getId() == R.id.prevent) {
            description.setText(preventString);
        }

    }
}
