/*
 * Turns a wall's width and height in feet, plus a choice of frame, brace length and number of work
 * levels, into a parts list for a scaffold, shows it in a list and can mail it. Each spinner and
 * text field listener stores its input in a field and calls CreateProductList. That runs setVars,
 * which turns spinner positions into sizes and model strings, then Calculate, which checks the
 * inputs through checkVars and derives part counts, and finally rebuilds the list rows from those
 * fields. switchViews then shows either the list or an info layout, depending on checkVars, which
 * also enables or disables the two mail buttons. The quote and share buttons write the same counts
 * and models into a mail body, while the drawer and options menu open links, dial, send a request
 * mail or reset all inputs.
 */
package co.ralnotra.scaffoldcalculator;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

/**
 * Activity holding all calculator state in its fields; it also receives drawer item clicks through
 * onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Frame sizes are in inches, divided by 12 to compare with the wall height in feet;
     * platformLength is the bay span in feet and platformWidth the deck width in inches; workLvl
     * and numPlatPerLevel are derived from these.
     */
    int frameHeight, frameWidth, platformLength, platformWidth, numWorkLevels, workLvl, numPlatPerLevel;
    /**
     * Part counts set by Calculate; they are floats but are cast to int wherever shown or mailed,
     * and they keep their last values while Calculate skips its work.
     */
    float nBraces, nSGuardrails, nEGuardrails, nLJacks, nDecks, nGPosts, nWallAttachment, nFrames;
    /**
     * Wall width and height in feet as typed; 0 stands for an empty or unparseable field and makes
     * checkVars fail.
     */
    int valueWallWidth;
    int valueWallHeight = 0;
    /**
     * Model strings picked by setVars from string arrays and placed after each count in the list
     * rows and mail lines.
     */
    String sFrames, sBraces, sPlatforms, sEndGuardrails, sSideguardrails;

    /**
     * Last selected spinner items, compared by checkVars with the hint strings to tell whether a
     * real choice was made.
     */
    Object frameItem, platformsItem, workingLevelsItem, deckItem;
    Spinner spinnerFrames, spinnerPlatforms, spinnerDecks, spinnerWorkLevels;
    Switch guardrailsSwitch;
    ListView myProductList;
    EditText wallSizeInput, wallHeightInput;
    Button buttonQuote, buttonEmail;
    ViewSwitcher displaySwitch;

    /**
     * Replaced in onCreate and by redoWorkLevelsAdapter; each adapter built from it treats its
     * last entry as the hidden hint.
     */
    String[] workLevelsArray = {""};           // initial array for work levels

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar stands in for the action bar, with its title hidden.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer, and syncState makes the
        // icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // ====================================================================== Spinner - Frame Selection ===== START ====================
        spinnerFrames = findViewById(R.id.spinnerFrames);
        // Letting the spinner take focus by touch lets the focus listener below open its dropdown
        // on the first tap.
        spinnerFrames.setFocusableInTouchMode(true);
        spinnerFrames.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View spinnerFrames, boolean hasFocus) {
                if (hasFocus) {
                    // Hiding the keyboard first keeps it from covering the dropdown when focus
                    // moves here from a text field.
                    KeyboardHide();
                    if (spinnerFrames.getWindowToken() != null) {                                               //checking if the window token is valid before calling spinner.performClick()
                        spinnerFrames.performClick();
                    }
                }
            }
        });

        // Adapter over the frame array whose last entry is never offered in the dropdown: getCount
        // reports one less, and the spinner is set to that position so the entry shows as a hint.
        final ArrayAdapter<String> spinnerFramesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.frames)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter inflates or reuses the row; only its text view is restyled.
                View v = super.getView(position, convertView, parent);

                // Only the selected view can ask for position getCount(), the hidden entry, which
                // is then drawn in hint color and size; with frames at positions 0 to 7, getCount
                // is 8 and position 8 is the hint.
                if (position == getCount()) {
                    ((TextView)v.findViewById(android.R.id.text1)).setText(R.string.hintFrames);
                    ((TextView)v.findViewById(android.R.id.text1)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorHint));
                    ((TextView)v.findViewById(android.R.id.text1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.spinner_txt_size));
                    ((TextView)v.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                }
                return v;
            }
            @Override
            public int getCount() {
                return super.getCount()-1; // you dont display last item. It is used as hint.
            }
        };
        spinnerFrames.setAdapter(spinnerFramesAdapter);
        // Starts on the hint entry, so no frame counts as chosen until the user picks one.
        spinnerFrames.setSelection(spinnerFramesAdapter.getCount());
        spinnerFrames.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spinnerFrames, View item, int position, long id) {
                // Stored for the hint comparison in checkVars.
                frameItem = spinnerFrames.getSelectedItem();
                KeyboardHide();
                // CreateProductList runs first, so setVars has set frameHeight for the new frame
                // before redoWorkLevelsAdapter divides the wall height by it.
                CreateProductList();
                redoWorkLevelsAdapter();                                // executes when item in spinnerFrames changes
                switchViews();
            }

            @Override
            public void onNothingSelected(AdapterView<?> spinnerFrames) {
            }
        });
        // ====================================================================== Spinner - Frame Selection ===== END ====================

        // ====================================================================== Spinner - Braces Selection ===== START ====================
        spinnerPlatforms = findViewById(R.id.spinnerPlatforms);
        // Same focus-to-open handling as the frame spinner.
        spinnerPlatforms.setFocusableInTouchMode(true);
        spinnerPlatforms.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View spinnerPlatforms, boolean hasFocus) {
                if (hasFocus) {
                    KeyboardHide();
                    if (spinnerPlatforms.getWindowToken() != null) {                                               //checking if the window token is valid before calling spinner.performClick()
                        spinnerPlatforms.performClick();
                    }
                }
            }
        });

        // Brace lengths; setVars maps positions 0 to 2 to 10, 8 and 7 ft spans, and the last entry
        // is the hint.
        final ArrayAdapter<String> spinnerPlatformsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.braces)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                if (position == getCount()) {
                    ((TextView)v.findViewById(android.R.id.text1)).setText(R.string.hintBraces);
                    ((TextView)v.findViewById(android.R.id.text1)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorHint));
                    ((TextView)v.findViewById(android.R.id.text1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.spinner_txt_size));
                    ((TextView)v.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                }
                return v;
            }
            @Override
            public int getCount() {
                return super.getCount()-1; // you dont display last item. It is used as hint.
            }
        };
        spinnerPlatforms.setAdapter(spinnerPlatformsAdapter);
        // Starts on the hint entry, like the frame spinner.
        spinnerPlatforms.setSelection(spinnerPlatformsAdapter.getCount());
        spinnerPlatforms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spinnerPlatforms, View item, int position, long id) {
                // Compared in checkVars against both hintBraces and hintPlatforms.
                platformsItem = spinnerPlatforms.getSelectedItem();
                KeyboardHide();
                // Brace length changes the bay count and the deck models, so the list is rebuilt;
                // the work-level choices depend only on frame and wall height, so their adapter is
                // left alone.
                CreateProductList();
                switchViews();
            }

            @Override
            public void onNothingSelected(AdapterView<?> spinnerPlatforms) {
            }
        });
        // ====================================================================== Spinner - Braces Selection ===== END ====================

        // ====================================================================== Spinner - Deck Size Selection ===== START ====================
        spinnerDecks = findViewById(R.id.spinnerDecks);
        spinnerDecks.setFocusableInTouchMode(true);
        spinnerDecks.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View spinnerDecks, boolean hasFocus) {
                if (hasFocus) {
                    KeyboardHide();
                    if (spinnerDecks.getWindowToken() != null) {                                               //checking if the window token is valid before calling spinner.performClick()
                        spinnerDecks.performClick();
                    }
                }
            }
        });

        // Decks-per-level choices, set from the frame width by Calculate rather than by the user.
        final ArrayAdapter<String> spinnerDecksAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.platforms)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                if (position == getCount()) {
                    ((TextView)v.findViewById(android.R.id.text1)).setText(R.string.hintPlatforms);
                    ((TextView)v.findViewById(android.R.id.text1)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorHint));
                    ((TextView)v.findViewById(android.R.id.text1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.spinner_txt_size));
                    ((TextView)v.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                }
                return v;
            }
            @Override
            public int getCount() {
                return super.getCount()-1; // you dont display last item. It is used as hint.
            }
        };
        spinnerDecks.setAdapter(spinnerDecksAdapter);
        spinnerDecks.setSelection(spinnerDecksAdapter.getCount());
        // Disabled and unclickable so the user cannot pick it; only Calculate and the reset menu
        // item change its selection.
        spinnerDecks.setEnabled(false);                         // setEnabled is initially "false"
        spinnerDecks.setClickable(false);
        spinnerDecks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spinnerDecks, View item, int position, long id) {
                deckItem = spinnerDecks.getSelectedItem();      // not used for anything but it's here in case we need it later
                KeyboardHide();                                 // hide keyboard
                CreateProductList();                            // redo product list
                switchViews();                                  // manage info TextViews vs. productList
            }

            @Override
            public void onNothingSelected(AdapterView<?> spinnerDecks) {
            }
        });
        // ====================================================================== Spinner - Deck Size Selection ===== END ====================

        // ====================================================================== Spinner - Work Levels Selection ===== START ====================
        spinnerWorkLevels = findViewById(R.id.spinnerWorkLevels);

        // Same focus-to-open handling as the other spinners; redoWorkLevelsAdapter installs it
        // again on every rebuild.
        spinnerWorkLevels.setFocusableInTouchMode(true);
        spinnerWorkLevels.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View spinnerWorkLevels, boolean hasFocus) {
                if (hasFocus) {
                    KeyboardHide();
                    if (spinnerWorkLevels.getWindowToken() != null) {                                               //checking if the window token is valid before calling spinner.performClick()
                        spinnerWorkLevels.performClick();
                    }
                }
            }
        });

        // The full work-level list, used until a frame and a wall height narrow it in
        // redoWorkLevelsAdapter.
        workLevelsArray = getResources().getStringArray(R.array.decks);

        // Same hint-as-last-entry adapter; redoWorkLevelsAdapter builds an identical one over a
        // narrowed array.
        final ArrayAdapter<String> spinnerWorkLevelsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, workLevelsArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                if (position == getCount()) {
                    ((TextView)v.findViewById(android.R.id.text1)).setText(R.string.hintDecks);
                    ((TextView)v.findViewById(android.R.id.text1)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorHint));
                    ((TextView)v.findViewById(android.R.id.text1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.spinner_txt_size));
                    ((TextView)v.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                }
                return v;
            }
            @Override
            public int getCount() {
                return super.getCount()-1; // you dont display last item. It is used as hint.
            }
        };
        spinnerWorkLevels.setAdapter(spinnerWorkLevelsAdapter);
        spinnerWorkLevels.setSelection(spinnerWorkLevelsAdapter.getCount());
        spinnerWorkLevels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spinnerWorkLevels, View item, int position, long id) {
                workingLevelsItem = spinnerWorkLevels.getSelectedItem();
                // Dropping focus means the next tap gains focus again and reopens the dropdown
                // through the focus listener.
                spinnerWorkLevels.clearFocus();
                CreateProductList();
                KeyboardHide();
                switchViews();
            }

            @Override
            public void onNothingSelected(AdapterView<?> spinnerWorkLevels) {
            }
        });
        // ====================================================================== Spinner - Work Levels Selection ===== END ====================

        // ====================================================================== Wall size input ===== START ====================
        wallSizeInput = findViewById(R.id.wall_size_field);
        // Each edit reparses the whole field; any parsed value, even 0, rebuilds the list, and
        // checkVars then treats 0 as missing.
        wallSizeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    valueWallWidth = Integer.parseInt(wallSizeInput.getText().toString());
                    CreateProductList();
                    switchViews();
                } catch (NumberFormatException nfe){
                    valueWallWidth = 0;
                    // An emptied field keeps its focus so the user can type the new value.
                    if (wallSizeInput.length() > 0) {
                        // Text that is present but unparseable, such as a number past the int
                        // range, loses focus instead.
                        wallSizeInput.clearFocus();
                    }
                    // Only the views and buttons are updated: the list keeps its last rows but is
                    // hidden because checkVars now fails.
                    switchViews();

                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        // ====================================================================== Wall size input ===== END ====================

        // ====================================================================== Wall height input ===== START ====================
        wallHeightInput = findViewById(R.id.wall_height_field);
        // Height also changes how many work levels fit, so after the rebuild the work-level
        // adapter is redone, which puts that spinner back on its hint.
        wallHeightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    valueWallHeight = Integer.parseInt(wallHeightInput.getText().toString());
                    CreateProductList();
                    // Called after CreateProductList, so frameHeight is current.
                    redoWorkLevelsAdapter();
                    switchViews();
                } catch (NumberFormatException nfe){
                    valueWallHeight = 0;
                    // An emptied field keeps its focus so the user can type the new value.
                    if (wallHeightInput.length() > 0) {
                        wallHeightInput.clearFocus();
                    }
                    switchViews();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        // ====================================================================== Wall height input ===== END ====================

        // ====================================================================== Button Email Quote ===== START ====================
        buttonQuote = findViewById(R.id.buttonQuote);
        // Stays disabled until checkVars finds every input set.
        buttonQuote.setEnabled(false);
        buttonQuote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Context context = getApplicationContext();

                // A mailto URI with ACTION_SENDTO limits the chooser to apps that handle mail.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "service@scaffold-supplier.example", null));

                intent.putExtra(Intent.EXTRA_SUBJECT, "Example Scaffolding - Request a quote ");

                // The body repeats the list rows built by CreateProductList from the same fields,
                // so it reflects the last calculation; Html.fromHtml turns the paragraphs into
                // styled text.
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(
                        "<p>" +
                                context.getText(R.string.mail_message) + "</p><p>" +
                                context.getText(R.string.mail_message2) + "</p><p>" +
                                context.getText(R.string.mail_message3) + "</p><p>" +
                                context.getText(R.string.mail_message4) + "</p><br/>" +
                                "<p>" + context.getText(R.string.mail_frame) + ": " + (int)nFrames + " x " + sFrames + "</p>" +
                                "<p>" + context.getText(R.string.mail_brace) + ": " + (int)nBraces + " x " + sBraces + "</p>" +
                                "<p>" + context.getText(R.string.mail_decks) + ": " + (int)nDecks + " x " + sPlatforms + "</p>" +
                                "<p>" + context.getText(R.string.mail_ljacks) + ": " + (int)nLJacks + " x M-MBSJP24</p>" +
                                // Guardrail lines only while the switch is on, as in the list.
                                (guardrailsSwitch.isChecked() ?
                                "<p>" + context.getText(R.string.mail_gposts) + ": " + (int)nGPosts + "xM-MGPUSL" + "</p>" +
                                "<p>" + context.getText(R.string.mail_sguardrails) + ": " + (int)nSGuardrails + " x " + sSideguardrails + "</p>" +
                                "<p>" + context.getText(R.string.mail_eguardrails) + ": " + (int)nEGuardrails + " x " + sEndGuardrails + "</p>" +
                                "<p>" + context.getText(R.string.mail_wattachment) + ": " + (int)nWallAttachment + " x M-MTWAK" + "</p>" : "") +
                                "<p>(" + context.getText(R.string.mail_wall_size) + ": " + valueWallWidth + " x " + valueWallHeight + " ft)</p>"));
                // The catch turns a missing mail handler into a toast instead of a crash.
                try {
                    // Launch the Mail app.
                    startActivity(Intent.createChooser(intent, context.getText(R.string.email_client)));
                } catch (android.content.ActivityNotFoundException ex) {
                    // Show a message to the user that there are no mail clients installed.
                    Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // ====================================================================== Button Email Quote ===== END ====================

        // ====================================================================== Button Email Share ===== START ====================
        buttonEmail = findViewById(R.id.buttonEmail);
        // Share works like the quote button, but with no recipient and a single intro paragraph.
        buttonEmail.setEnabled(false);
        buttonEmail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Context context = getApplicationContext();

                // The empty recipient leaves the choice of addressee to the user in the mail app.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "", null));

                intent.putExtra(Intent.EXTRA_SUBJECT, "Example Scaffolding - Share project ");

                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(
                        "<p>" +
                                context.getText(R.string.mail_message_share) + ": " + "</p>" +
                                "<p>" + context.getText(R.string.mail_frame) + ": " + (int)nFrames + " x " + sFrames + "</p>" +
                                "<p>" + context.getText(R.string.mail_brace) + ": " + (int)nBraces + " x " + sBraces + "</p>" +
                                "<p>" + context.getText(R.string.mail_decks) + ": " + (int)nDecks + " x " + sPlatforms + "</p>" +
                                "<p>" + context.getText(R.string.mail_ljacks) + ": " + (int)nLJacks + " x M-MBSJP24</p>" +
                                // Guardrail lines only while the switch is on, as in the list.
                                (guardrailsSwitch.isChecked() ?
                                "<p>" + context.getText(R.string.mail_gposts) + ": " + (int)nGPosts + "xM-MGPUSL" + "</p>" +
                                "<p>" + context.getText(R.string.mail_sguardrails) + ": " + (int)nSGuardrails + " x " + sSideguardrails + "</p>" +
                                "<p>" + context.getText(R.string.mail_eguardrails) + ": " + (int)nEGuardrails + " x " + sEndGuardrails + "</p>" +
                                "<p>" + context.getText(R.string.mail_wattachment) + ": " + (int)nWallAttachment + " x M-MTWAK" + "</p>" : "") +
                                "<p>(" + context.getText(R.string.mail_wall_size) + ": " + valueWallWidth + " x " + valueWallHeight + " ft)</p>"));
                try {
                    // Launch the Mail app.
                    startActivity(Intent.createChooser(intent, context.getText(R.string.email_client)));
                } catch (android.content.ActivityNotFoundException ex) {
                    // Show a message to the user that there are no mail clients installed.
                    Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // ====================================================================== Button Email Share ===== END ====================

        // ====================================================================== Switch guardrails ===== START ====================
        guardrailsSwitch = findViewById(R.id.guardrailsSwitch);
        // Set before the listener is attached, so this default triggers no rebuild.
        guardrailsSwitch.setChecked(true);              // setChecked true by default
        // Both states rebuild the list, because the guardrail rows are added only while the switch
        // is checked; only the label and its color differ.
        guardrailsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    guardrailsSwitch.setText(R.string.switchTextYes);
                    guardrailsSwitch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorSwitchTextOn));
                    CreateProductList();
                }else{
                    guardrailsSwitch.setText(R.string.switchTextNo);
                    guardrailsSwitch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorSwitchTextOff));
                    CreateProductList();
                }
            }
        });
        // ====================================================================== Switch guardrails ===== END ====================

        // ====================================================================== ViewSwitcher - to switch between 2 layouts ===== START ====================
        displaySwitch = findViewById(R.id.displaySwitch);
        // ====================================================================== ViewSwitcher - to switch between 2 layouts ===== END ====================

    }

    // checking if conditions are met...
    public boolean checkVars() {
        // False, with both buttons disabled, while either wall value is 0 or the frame, brace or
        // work-level selection is still its hint text.
        if ( valueWallWidth == 0 || valueWallHeight == 0 || getString(R.string.hintFrames).equals(frameItem) || getString(R.string.hintBraces).equals(platformsItem) || getString(R.string.hintDecks).equals(workingLevelsItem) || getString(R.string.hintPlatforms).equals(platformsItem) ){
            // Runs from both switchViews and Calculate, so every rebuild and every view switch
            // also refreshes the buttons.
            buttonQuote.setEnabled(false);
            buttonEmail.setEnabled(false);
            return false;
        }else {
            // Buttons enabled as soon as an option is selected from each dropdown menu
            buttonQuote.setEnabled(true);
            buttonEmail.setEnabled(true);
            return true;
        }
    }

    /**
     * The ViewSwitcher holds two children, the info layout and the product list, and showNext
     * toggles between them; each branch first checks which one is showing so it never flips the
     * wrong way.
     */
    public void switchViews(){
        View oneTxtView = findViewById(R.id.infoLayout);
        View productList = findViewById(R.id.productList);
        productList.setFocusableInTouchMode(false);

        // checkVars runs again here even after CreateProductList ran it, so the button state is
        // also refreshed on the text fields' failure path, which skips the rebuild.
        if ( checkVars() ){
            if (displaySwitch.getCurrentView() == oneTxtView) {
                displaySwitch.showNext();       // if there are no "null" variables hide OneTextView and display list
            }
        } else {
            if (displaySwitch.getCurrentView() == productList ) {
                displaySwitch.showNext();       // if there are any variable == "null" hide display list and show oneTextView
            }
        }
    }
    // ====================================================================== FUNCTION - setVars - START ==================================
    public void setVars() {
        // The frame position gives the frame height and width in inches plus the frame and
        // end-guardrail models; any other position, such as the hint, leaves the previous values
        // in place. Example: position 5 gives a 76 by 42 in frame with end-guardrail model 1.
        switch (spinnerFrames.getSelectedItemPosition()) {
            case 0:
                frameHeight = 36;
                frameWidth = 60;
                sFrames = getResources().getStringArray(R.array.frame_model)[0];
                sEndGuardrails = getResources().getStringArray(R.array.end_guardrails_models)[0];
                break;

            case 1:
                frameHeight = 60;
                frameWidth = 60;
                sFrames = getResources().getStringArray(R.array.frame_model)[1];
                sEndGuardrails = getResources().getStringArray(R.array.end_guardrails_models)[0];
                break;

            case 2:
                frameHeight = 72;
                frameWidth = 60;
                sFrames = getResources().getStringArray(R.array.frame_model)[2];
                sEndGuardrails = getResources().getStringArray(R.array.end_guardrails_models)[0];
                break;

            case 3:
                frameHeight = 76;
                frameWidth = 60;
                sFrames = getResources().getStringArray(R.array.frame_model)[3];
                sEndGuardrails = getResources().getStringArray(R.array.end_guardrails_models)[0];
                break;

            // The narrow frames, 36 and 42 in wide, take their own end-guardrail models, while
            // every 60 in frame uses model 0.
            case 4:
                frameHeight = 76;
                frameWidth = 36;
                sFrames = getResources().getStringArray(R.array.frame_model)[4];
                sEndGuardrails = getResources().getStringArray(R.array.end_guardrails_models)[2];
                break;

            case 5:
                frameHeight = 76;
                frameWidth = 42;
                sFrames = getResources().getStringArray(R.array.frame_model)[5];
                sEndGuardrails = getResources().getStringArray(R.array.end_guardrails_models)[1];
                break;

            case 6:
                frameHeight = 76;
                frameWidth = 60;
                sFrames = getResources().getStringArray(R.array.frame_model)[6];
                sEndGuardrails = getResources().getStringArray(R.array.end_guardrails_models)[0];
                break;

            case 7:
                frameHeight = 78;
                frameWidth = 60;
                sFrames = getResources().getStringArray(R.array.frame_model)[7];
                sEndGuardrails = getResources().getStringArray(R.array.end_guardrails_models)[0];
                break;
        }

        // Selected item braces
        switch (spinnerPlatforms.getSelectedItemPosition()) {
            // The brace position sets the bay length in feet (10, 8 or 7) and a fixed 19 in deck
            // width for Calculate; the model choices also read the frame set above, so the frame
            // switch must run first.
            case 0:
                // OPTION 1 Set measurements for 10 ft braces
                platformLength = 10;
                platformWidth = 19;

                // The 36 in high frame takes its own brace model for each length.
                if (frameHeight == 36){
                    sBraces = getResources().getStringArray(R.array.brace_model)[3];
                } else {
                    sBraces = getResources().getStringArray(R.array.brace_model)[0];
                }

                // The 36 in wide frame takes its own platform model for each length.
                if (frameWidth == 36){
                    sPlatforms = getResources().getStringArray(R.array.platform_models)[3];
                } else {
                    sPlatforms = getResources().getStringArray(R.array.platform_models)[0];
                }
                // Side guardrails depend only on the bay length.
                sSideguardrails = getResources().getStringArray(R.array.side_guardrails_models)[0];
                break;

            case 1:
                // OPTION 2 Set measurements for 8 ft braces
                platformLength = 8;
                platformWidth = 19;

                if (frameHeight == 36){
                    sBraces = getResources().getStringArray(R.array.brace_model)[5];
                } else {
                    sBraces = getResources().getStringArray(R.array.brace_model)[1];
                }

                if (frameWidth == 36){
                    sPlatforms = getResources().getStringArray(R.array.platform_models)[5];
                } else {
                    sPlatforms = getResources().getStringArray(R.array.platform_models)[1];
                }
                sSideguardrails = getResources().getStringArray(R.array.side_guardrails_models)[1];
                break;

            case 2:
                // OPTION 3 Set measurements for 7 ft braces
                platformLength = 7;
                platformWidth = 19;
                if (frameHeight == 36){
                    sBraces = getResources().getStringArray(R.array.brace_model)[4];
                } else {
                    sBraces = getResources().getStringArray(R.array.brace_model)[2];
                }

                if (frameWidth == 36){
                    sPlatforms = getResources().getStringArray(R.array.platform_models)[4];
                } else {
                    sPlatforms = getResources().getStringArray(R.array.platform_models)[2];
                }
                sSideguardrails = getResources().getStringArray(R.array.side_guardrails_models)[2];
                break;
        }

        // Selected item work levels
        switch (spinnerWorkLevels.getSelectedItemPosition()) {
            // Positions 0 to 2 mean 1 to 3 work levels; the hint position leaves numWorkLevels
            // unchanged.
            case 0:
                // OPTION 1 - One work level
                numWorkLevels = 1;
                break;

            case 1:
                // OPTION 2 - Two work levels
                numWorkLevels = 2;
                break;

            case 2:
                // OPTION 3 - Three work levels
                numWorkLevels = 3;
                break;
        }
        // Runs last because it reads every value set above.
        Calculate();
    }
    // ====================================================================== FUNCTION - setVars - END ==================================

    // ====================================================================== FUNCTION - redoWorkLevelsAdapter - START ==================================
    public void redoWorkLevelsAdapter(){

        // frameHeight is 0 only before any frame has been chosen, and in that case the current
        // array is kept.
        if (frameHeight != 0) {
            // workLvl = ceil(wall height / frame height in feet). Example: a 10 ft wall with 60 in
            // frames gives 10 / 5 = 2, so the two-level array; a 12 ft wall with 76 in frames
            // gives 1.89, rounded up to 2. A height of 0 gives 0 and, like anything above 3, the
            // full array.
            workLvl = (int) Math.ceil(valueWallHeight / (frameHeight / 12.0) );

            if(workLvl == 1){
                workLevelsArray = getResources().getStringArray(R.array.decks_one_lvl);
            } else if ( workLvl == 2 ){
                workLevelsArray = getResources().getStringArray(R.array.decks_two_lvl);
            } else if (workLvl == 3){
                workLevelsArray = getResources().getStringArray(R.array.decks_three_lvl);
            } else {
                workLevelsArray = getResources().getStringArray(R.array.decks);
            }
        }

        // The spinner gets fresh listeners that match the ones set in onCreate.
        spinnerWorkLevels.setFocusableInTouchMode(true);
        spinnerWorkLevels.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View spinnerWorkLevels, boolean hasFocus) {
                if (hasFocus) {
                    KeyboardHide();
                    if (spinnerWorkLevels.getWindowToken() != null) {                                               //checking if the window token is valid before calling spinner.performClick()
                        spinnerWorkLevels.performClick();
                    }
                }
            }
        });

        // Rebuilt over the narrowed array, again hiding its last entry as the hint.
        ArrayAdapter<String> spinnerWorkLevelsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, workLevelsArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                if (position == getCount()) {
                    ((TextView)v.findViewById(android.R.id.text1)).setText(R.string.hintDecks);
                    ((TextView)v.findViewById(android.R.id.text1)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorHint));
                    ((TextView)v.findViewById(android.R.id.text1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.spinner_txt_size));
                    ((TextView)v.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                }
                return v;
            }
            @Override
            public int getCount() {
                return super.getCount()-1; // you dont display last item. It is used as hint.
            }
        };
        spinnerWorkLevels.setAdapter(spinnerWorkLevelsAdapter);
        // After each rebuild the spinner shows the hint again, so the user picks a work level from
        // the new list.
        spinnerWorkLevels.setSelection(spinnerWorkLevelsAdapter.getCount());
        spinnerWorkLevels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spinnerWorkLevels, View item, int position, long id) {
                workingLevelsItem = spinnerWorkLevels.getSelectedItem();
                spinnerWorkLevels.clearFocus();
                CreateProductList();
                KeyboardHide();
                switchViews();
            }

            @Override
            public void onNothingSelected(AdapterView<?> spinnerWorkLevels) {
            }
        });
    }
    // ====================================================================== FUNCTION redoWorkLevelsAdapter - END ==================================

    // ====================================================================== FUNCTION Calculate - START ===================
    public void Calculate(){
        // Every count keeps its previous value while checkVars fails.
        if (checkVars()) {
            // Decks per level = floor(frame width / deck width): 60/19 = 3.16 gives 3, 42/19 =
            // 2.21 gives 2 and 36/19 = 1.89 gives 1, and the deck spinner is moved to match
            // (positions 0 to 2 for 1 to 3).
            numPlatPerLevel = (int)Math.floor((float) frameWidth / platformWidth);
            if (numPlatPerLevel == 1){
                spinnerDecks.setSelection(0);
            } else if (numPlatPerLevel == 2){
                spinnerDecks.setSelection(1);
            } else if (numPlatPerLevel == 3){
                spinnerDecks.setSelection(2);
            }
            // Bays b = round(width / bay length + 0.4), which rounds up unless the fraction is
            // under 0.1; frame tiers h = round(height / frame height in feet + 0.4); frames are (b
            // + 1) per tier. Example: a 25 by 10 ft wall with 10 ft braces and 60 in frames gives
            // b = round(2.9) = 3 and h = round(2.4) = 2, so 8 frames.
            nFrames = ( Math.round( ((double) valueWallWidth / platformLength) + 0.4 ) + 1) * ( Math.round( valueWallHeight / (frameHeight / 12.0) + 0.4 ) );     // + 1 gets the number of dades instead of just 1 less dade
            // Two braces per bay per tier: 3 * 2 * 2 = 12 in the example.
            nBraces = ( Math.round( ((double) valueWallWidth / platformLength) + 0.4 ) ) * ( Math.round( valueWallHeight / (frameHeight / 12.0) + 0.4 ) ) * 2;
            // Two jacks under each of the b + 1 frame lines: 8 in the example.
            nLJacks = (Math.round( ((double) valueWallWidth / platformLength) + 0.4  ) + 1) * 2;
            // Decks cover only the chosen working levels, not every tier: 3 bays * 3 decks * 1
            // level = 9 with 60 in frames.
            nDecks = ( Math.round( ((double) valueWallWidth / platformLength) + 0.4  ) ) *  ( numPlatPerLevel ) * ( numWorkLevels );                // There's one less "deck" than number of "Dades"
            // Posts match the jacks, (b + 1) * 2.
            nGPosts = ( Math.round( ((double) valueWallWidth / platformLength) + 0.4  ) + 1) * 2;

            // Guardrail counts are refreshed only while the switch is on; otherwise they keep
            // their old values, which the list and mails then leave out.
            if (guardrailsSwitch.isChecked()) {
                // Four side rails per bay: 12 in the example.
                nSGuardrails = ( Math.round( ((double) valueWallWidth / platformLength) + 0.4  ) ) * 4;
                nEGuardrails = 4;                                                                                               // there are 4 end guardrails regardless of the number of workLevels being used
                // Guards the divisions by frame width below.
                if (frameWidth != 0) {
                    // Attachments are added only when the wall is more than three frame widths
                    // high, which for 60 in frames means over 15 ft.
                    if (valueWallHeight / (frameWidth / 12.0) > 3) {
                        // Count = round(height / (3 frame widths) - 0.4) rows times round(width /
                        // 21 + 0.4) + 1 columns. Example: a 20 ft high, 25 ft wide wall with 60 in
                        // frames gives round(0.93) = 1 and round(1.59) + 1 = 3, so 3.
                        nWallAttachment = ( Math.round( (valueWallHeight / (frameWidth / 12.0 * 3) ) - 0.4) ) * ( Math.round( (valueWallWidth / 21.0) + 0.4 ) + 1 );     // wall attachment set @ max 21' horizontal
                    } else {
                        nWallAttachment = 0;
                    }
                }
            }
        }
    }
    // ====================================================================== FUNCTION Calculate - END ==================================

    // ====================================================================== FUNCTION CreateProductList - START ==================================
    public void CreateProductList() {
        setVars();      // updates all values and equations

        final ArrayList<String> productList = new ArrayList<>();
        myProductList = findViewById(R.id.productList);

        // A new list and adapter are made on every call, so no earlier rows survive; rows are
        // added through the adapter, which refreshes the list view.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, productList);

        //This next line creates and sets the adapter:
        myProductList.setAdapter(arrayAdapter);

        // Row order matches the mail bodies: frames, braces, decks, jacks.
        arrayAdapter.add(getString(R.string.mail_frame) + ": " + (int)nFrames + " x " + sFrames);
        arrayAdapter.add(getString(R.string.mail_brace) + ": " + (int)nBraces + " x " + sBraces);
        arrayAdapter.add(getString(R.string.mail_decks) + ": " + (int)nDecks + " x " + sPlatforms);
        arrayAdapter.add(getString(R.string.mail_ljacks) + ": " + (int)nLJacks + " x M-MBSJP24");

        // Guardrail rows follow the switch, as the mail bodies do.
        if (guardrailsSwitch.isChecked()){
            arrayAdapter.add(getString(R.string.mail_gposts) + ": " + (int)nGPosts + " x M-MGPUSL");
            arrayAdapter.add(getString(R.string.mail_sguardrails) + ": " + (int)nSGuardrails + " x " + sSideguardrails);
            arrayAdapter.add(getString(R.string.mail_eguardrails) + ": " + (int)nEGuardrails + " x " + sEndGuardrails);
            arrayAdapter.add(getString(R.string.mail_wattachment) + ": " + (int)nWallAttachment + " x M-MTWAK");
        }

    }
    // ====================================================================== FUNCTION CreateProductList - END ==================================

    // ====================================================================== FUNCTION KeyboardHide - START ==================================
    public void KeyboardHide(){
        // Only the focused view's window token can close the keyboard; with nothing focused there
        // is nothing to hide.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    // ====================================================================== FUNCTION KeyboardHide - END ==================================

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar menu, whose settings entry works as a reset.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item resets all inputs rather than opening settings.
        if (id == R.id.action_settings) {
            // This code will reset all values
            Context context = getApplicationContext();
            Toast.makeText(context, context.getText(R.string.reset_txt), Toast.LENGTH_SHORT).show();
            // 8 and 3 are one past the positions handled in setVars and Calculate, which are the
            // hidden hint entries, as getCount is for the work levels.
            spinnerFrames.setSelection(8);
            spinnerWorkLevels.setSelection(spinnerWorkLevels.getCount());
            spinnerPlatforms.setSelection(3);
            spinnerDecks.setSelection(3);

            wallSizeInput.clearFocus();
            // Clearing the text fires each TextWatcher, whose parse fails and sets the value to 0;
            // focus was dropped first so the field does not keep it.
            wallSizeInput.setText("");
            wallHeightInput.clearFocus();
            wallHeightInput.setText("");
            // Disabled here as well as by checkVars when the cleared fields fail it.
            buttonQuote.setEnabled(false);
            buttonEmail.setEnabled(false);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Link items open a browsable VIEW intent in whatever app handles the address.
        if (id == R.id.websiteLink) {
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            browserIntent.setData(Uri.parse("https://www.scaffold-supplier.example"));
            startActivity(browserIntent);
        } else if (id == R.id.downloadCatalog) {
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            browserIntent.setData(Uri.parse("https://www.scaffold-supplier.example/brochures/"));
            startActivity(browserIntent);
        } else if (id == R.id.visitYouTube) {
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            browserIntent.setData(Uri.parse("https://www.youtube.com/channel/YOUTUBE_CHANNEL_ID"));
            startActivity(browserIntent);
        } else if (id == R.id.phoneNumber) {
            // ACTION_DIAL only fills in the dialer and the user still places the call, so no call
            // permission is needed.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:15555550100"));
            try{
                startActivity(callIntent);
            }
            catch (android.content.ActivityNotFoundException ex){
                Toast.makeText(getApplicationContext(),"Call could not complete",Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.buttonEmail) {
            Context context = getApplicationContext();

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"service@scaffold-supplier.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Scaffold Calculator - user request");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Your message here");
            try {
                startActivity(Intent.createChooser(emailIntent, context.getText(R.string.email_client)));
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.buttonInventory) {
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            browserIntent.setData(Uri.parse("https://www.scaffold-supplier.example/minventory/"));
            startActivity(browserIntent);
        }

        // Every item closes the drawer and reports the click as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

}
