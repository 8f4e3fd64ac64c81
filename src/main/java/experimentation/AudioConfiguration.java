/*
 * Builds a dialog in which an audio media item is auditioned through a VLC player and configured:
 * its name and code, one modality per characterisation feature, four option check boxes and a
 * start/end sequence picked on a range slider. Edits are written back to the MediaAudio only on
 * validation. The constructor creates every widget and listener once. loadMedia binds an item and
 * derives maximum_value, the duration in whole seconds. show(screen) then rebuilds the feature
 * rows and copies the item's saved values into them. The range slider, progress bar and
 * slider_minimum_value/slider_maximum_value count whole seconds, while the player position is a 0
 * to 1 fraction, so every conversion multiplies or divides by maximum_value.
 */
package experimentation;

import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

import configuration.CharacterizationMediaScreen;

import datas.Feature;
import datas.MediaAudio;
import datas.Modality;

import java.awt.Canvas;
import java.io.File;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.mihalis.opal.rangeSlider.RangeSlider;

import swingwt.awt.Dimension;
import swingwt.awt.FlowLayout;
import swingwt.awt.GridBagLayout;
import swingwt.awt.event.MouseAdapter;

import swingwtx.swing.DefaultListModel;
import swingwtx.swing.JComboBox;
import swingwtx.swing.JLabel;
import swingwtx.swing.JPanel;
import swingwtx.swing.JProgressBar;

import tools.ImageResizer;

import uk.co.caprica.vlcj.binding.LibVlc;
import uk.co.caprica.vlcj.component.EmbeddedMediaPlayerComponent;
import uk.co.caprica.vlcj.discovery.NativeDiscovery;
import uk.co.caprica.vlcj.player.MediaPlayer;
import uk.co.caprica.vlcj.player.MediaPlayerEventAdapter;
import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;
import uk.co.caprica.vlcj.runtime.RuntimeUtil;

/**
 * Every widget is kept in a field so the anonymous listeners, the player event handler and the
 * load/save methods can all reach the same controls and shared values.
 */
public class AudioConfiguration {
    
    /**
     * shell_parent is the media selection window; it is disabled while this dialog is shown and
     * re-enabled by validate or cancel.
     */
    Shell shell_parent,shell;
    JPanel progress_bar_panel;
    Composite range_slider_composite,progress_bar_composite;
    Canvas player_canvas;
    MediaPlayerFactory media_player_factory;
    EmbeddedMediaPlayerComponent media_player_component;
    EmbeddedMediaPlayer media_player;
    RangeSlider range_slider;
    JProgressBar progress_bar;
    JPanel time_panel,tools_panel;
    String sequence_start_string="Début de la séquence : ",sequence_end_string="Fin de la séquence : ";
    Date timestamp;
    DateFormat formatter;
    String formatted_date;
    /**
     * Sequence bounds in whole seconds, kept in step with the range slider thumbs; start is kept
     * below end by the Début/Fin buttons, and both are converted to 0–1 fractions when saved.
     */
    int slider_minimum_value,slider_maximum_value;
    int temporary_slider_value;
    MediaAudio media;
    protected Composite configuration_composite;
    private Label sequence_in_label;
    private Label sequence_out_label;
    private TabFolder tab_folder;
    private TabItem characterisation_tab;
    protected TabItem option_tab;
    protected Composite option_composite;
    Button timeline_button;
    private Composite characterisation_composite;
    private ScrolledComposite characterisation_scroll;
    private GridLayout grid;
    private int temporary_index;
    private Color white;
    FeatureInterface temporary_feature_interface;
    ArrayList<FeatureInterface> features_interface_list;
    private FeatureInterface temporary_interface;
    private Composite buttons_composite;
    private Button validate_button;
    private Composite time_composite;
    private Button play_button;
    private Label current_time_label;
    private GridData grid_data;
    private Label total_time_label;
    private Label separator_time_label;
    private Button cancel_button;
    private TabItem sequence_tab;
    private Composite sequence_composite;
    private Button sequence_in_button;
    private Button sequence_out_button;
    private Button sequence_play_button;
    Display display;
    /**
     * True only while "Lire la séquence" is running; positionChanged pauses at
     * slider_maximum_value only while this is set, and a paused event or a click outside the
     * sequence clears it.
     */
    boolean playing_sequence;
    /**
     * Media length in whole seconds, set by loadMedia and used as the denominator of every
     * position fraction, so it must be set before any slider, bar or sequence action.
     */
    int maximum_value;
    Map.Entry<?, ?> temporary_entry;
    Button replay_button;
    Text code_text,name_text;
    private Label code_label;
    private Label name_label;
    private Composite code_composite;
    private Composite name_composite;
    private Composite parameter_composite;
    private TabItem parameter_tab;
    MediaSelectionTab media_selection;
    private Composite error_composite;
    private Label error_label;
    private Color red;
    /**
     * Model of Feature objects taken from the characterisation screen in show(screen);
     * updateFeatures builds one row per entry from it.
     */
    DefaultListModel features_list;
    private Button option_play_button;
    private Button option_pause_button;
    Controller controller;
    private GridData play_button_data;
    private ImageData play_image_data,pause_image_data;
    private Image pause_image,play_image;
    private int image_height,button_height;
    
    public AudioConfiguration(Controller new_controller,MediaSelectionTab media_select){
        controller=new_controller;
        shell_parent=media_select.getShell();
        media_selection=media_select;
        features_interface_list=new ArrayList<>();
        formatter=new SimpleDateFormat("mm:ss");
        formatted_date="00:00";
        display=controller.getDisplay();
        white=display.getSystemColor(SWT.COLOR_WHITE);
        red=display.getSystemColor(SWT.COLOR_RED);
        // SWT.TITLE alone gives a title bar with no close trim, so the dialog is left only through
        // validate or cancel, which also re-enable the parent.
        shell=new Shell(shell_parent,SWT.TITLE);
        // One column with no vertical gap: the slider, progress bar, time row, tab folder, buttons
        // and error row stack top to bottom in the order they are created below.
        grid=new GridLayout(1, false);
        grid.verticalSpacing=0;
        shell.setSize(520,310);
        shell.setLayout(grid);
        playing_sequence=false;
        
        // Look for the bundled VLC libraries next to the classes and in the working directory
        try{
            // Going through toURI decodes escaped characters such as %20 in the class path root,
            // so a folder whose path holds spaces still resolves; if the URL cannot become a URI,
            // the raw, still-escaped path is added instead.
            NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(),ClassLoader.getSystemClassLoader().getResource(".").toURI().getPath()+"VideoLAN"+File.separator+"VLC");
        }catch(URISyntaxException e){
            NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(),ClassLoader.getSystemClassLoader().getResource(".").getPath()+"VideoLAN"+File.separator+"VLC");       
        }catch(NullPointerException e){
            // racine du class path introuvable (jar) : seul le dossier de travail ci-dessous reste
        }
        // The working directory is added in every case, so both candidate folders are searched
        // when the library is loaded just after.
        NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(),System.getProperty("user.dir")+"/VideoLAN/VLC");
        // JNA loads libvlc here and throws if it cannot be found, so a missing VLC fails while the
        // dialog is being built rather than at first playback.
        Native.loadLibrary(RuntimeUtil.getLibVlcLibraryName(),LibVlc.class);
        new NativeDiscovery().discover();
        
        // A single factory and embedded player serve every item loaded into this dialog; no video
        // surface is set on the player in this class, and both are released in dispose.
        media_player_factory=new MediaPlayerFactory(); 
        media_player=media_player_factory.newEmbeddedMediaPlayer();
        
        range_slider_composite=new Composite(shell,SWT.NONE);
        // The lower and upper thumbs are the sequence start and end in seconds; the slider's
        // maximum is set to maximum_value in loadMedia.
        range_slider=new RangeSlider(range_slider_composite,SWT.HORIZONTAL);
        range_slider.setSize(500,17);
        
        progress_bar_composite=new Composite(shell,SWT.NONE);
        progress_bar_panel=new JPanel();
        // The swingwt JPanel is hosted in the SWT composite by assigning its composite field,
        // which is how the Swing-style progress bar appears in this shell.
        progress_bar_panel.composite=progress_bar_composite;
        progress_bar=new JProgressBar();
        
        progress_bar_panel.setLayout(new GridBagLayout());
        progress_bar_composite.setSize(500,10);
        progress_bar_panel.setSize(new Dimension(500,10));
        // The bar is 18 pixels narrower than its panel; click seeking divides by the bar's own
        // width, not the panel's.
        progress_bar.setSize(new Dimension(500-18,10));
        progress_bar_panel.setPreferredSize(new Dimension(500,10));
        progress_bar.setPreferredSize(new Dimension(500-18,10));
        progress_bar.setMinimumSize(new Dimension(500-18,10));
        progress_bar_panel.add(progress_bar);
        progress_bar_panel.revalidate();
        
        time_composite=new Composite(shell,SWT.NONE);
        play_button=new Button(time_composite,SWT.CENTER);
        // Kept as a field because the button's width and height hints are set later in
        // initializeButtons.
        play_button_data=new GridData();
        current_time_label=new Label(time_composite,SWT.NONE);
        separator_time_label=new Label(time_composite,SWT.NONE);
        total_time_label=new Label(time_composite,SWT.NONE);
        // One GridData centres both time labels in their cells and lets them take spare vertical
        // space.
        grid_data=new GridData();
        grid_data.verticalAlignment=SWT.CENTER;
        grid_data.grabExcessVerticalSpace=true;
        grid_data.horizontalAlignment=SWT.CENTER;
        play_button.setLayoutData(play_button_data);
        // Four columns hold, left to right, the play button, current time, the "/" separator and
        // total time.
        time_composite.setLayout(new GridLayout(4,false));
        current_time_label.setLayoutData(grid_data);
        total_time_label.setLayoutData(grid_data);
        current_time_label.setText("00:00");
        separator_time_label.setText("/");
        total_time_label.setText("00:00");
        time_composite.layout();
        
        configuration_composite=new Composite(shell,SWT.NONE);
        
        tab_folder=new TabFolder(configuration_composite,SWT.NONE);
        parameter_tab=new TabItem(tab_folder,SWT.NONE);
        // First tab: the name and code fields that saveFeatures writes to the media and validate
        // checks for a duplicate code.
        parameter_composite=new Composite(tab_folder,SWT.NONE);
        name_composite=new Composite(parameter_composite,SWT.BORDER);
        code_composite=new Composite(parameter_composite,SWT.BORDER);
        name_label=new Label(name_composite,SWT.NONE);
        code_label=new Label(code_composite,SWT.NONE);
        name_text=new Text(name_composite,SWT.BORDER);
        code_text=new Text(code_composite,SWT.BORDER);
        parameter_tab.setText("Paramètres");
        parameter_composite.setBackground(white);
        parameter_composite.setLayout(new GridLayout(1,false));
        parameter_tab.setControl(parameter_composite);
        // Taille donnée une fois le premier onglet en place : sous GTK, ce redimensionnement place sa page.
        tab_folder.setSize(500,150);
        name_composite.setLayout(new FillLayout());
        code_composite.setLayout(new FillLayout());
        name_label.setText("Nom de la piste audio");
        code_label.setText("Code de la piste audio");
        name_text.setSize(300,40);
        code_text.setSize(200,40);
        code_composite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
        name_composite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
        
        characterisation_tab=new TabItem(tab_folder,SWT.NONE);
        // The characterisation tab scrolls a composite of feature rows; that composite is resized
        // to its computed size each time a row is added, since ScrolledComposite scrolls only over
        // the content's explicit size.
        characterisation_scroll=new ScrolledComposite(tab_folder,SWT.V_SCROLL);
        characterisation_composite=new Composite(characterisation_scroll,SWT.NONE);
        characterisation_scroll.setContent(characterisation_composite);
        characterisation_scroll.setBackground(white);
        characterisation_composite.setBackground(white);
        characterisation_composite.setLayout(new GridLayout(1,false));
        characterisation_tab.setControl(characterisation_scroll);
        characterisation_tab.setText("Caractérisation");
        // Sizing while still empty gives the scroll content a defined size before any row exists.
        characterisation_composite.setSize(characterisation_composite.computeSize(SWT.DEFAULT,SWT.DEFAULT));
        
        option_tab=new TabItem(tab_folder,SWT.NONE);
        option_composite=new Composite(tab_folder,SWT.NONE);
        // Four check boxes, all selected by default; loadFeatures overwrites them from the media
        // and saveFeatures writes them back as timeline, replay, play and pause flags.
        timeline_button=new Button(option_composite,SWT.CHECK);
        replay_button=new Button(option_composite,SWT.CHECK);
        option_play_button=new Button(option_composite,SWT.CHECK);
        option_pause_button=new Button(option_composite,SWT.CHECK);
        option_play_button.setText("Bouton play");
        option_play_button.setSelection(true);
        option_play_button.pack();
        option_pause_button.setText("Bouton pause");
        option_pause_button.setSelection(true);
        option_pause_button.pack();
        option_tab.setText("Options");
        option_composite.setLayout(new GridLayout(1,false));
        replay_button.setText("Replay");
        replay_button.setSelection(true);
        replay_button.pack();
        timeline_button.setText("Timeline");
        timeline_button.setSelection(true);
        timeline_button.pack();
        option_tab.setControl(option_composite);
        
        // Sequencer tab: Début and Fin capture the current playback position as the sequence
        // bounds, and "Lire la séquence" plays only that span.
        sequence_tab=new TabItem(tab_folder,SWT.NONE);
        sequence_composite=new Composite(tab_folder,SWT.NONE);
        sequence_in_button=new Button(sequence_composite,SWT.NONE);
        sequence_in_label=new Label(sequence_composite,SWT.NONE);
        sequence_out_button=new Button(sequence_composite,SWT.NONE);
        sequence_out_label=new Label(sequence_composite,SWT.NONE);
        sequence_play_button=new Button(sequence_composite,SWT.NONE);
        sequence_tab.setControl(sequence_composite);
        sequence_composite.setLayout(new GridLayout(2,false));
        sequence_in_button.setText("Début");
        sequence_out_button.setText("Fin");
        sequence_in_label.setText(sequence_start_string+"00:00");
        sequence_out_label.setText(sequence_end_string+"00:00");
        sequence_play_button.setText("Lire la séquence");
        sequence_tab.setText("Séquenceur");
        
        
        // Right-to-left orientation puts the first created child on the right, so Annuler sits
        // rightmost with Valider to its left.
        buttons_composite=new Composite(shell,SWT.RIGHT_TO_LEFT);
        buttons_composite.setLayoutData(new GridData(GridData.FILL,GridData.FILL,true,false));
        buttons_composite.setLayout(new GridLayout(2, false));
        cancel_button=new Button(buttons_composite,SWT.CENTER);
        validate_button=new Button(buttons_composite,SWT.CENTER);
        validate_button.setText("Valider");
        cancel_button.setText("Annuler");
        validate_button.pack();
        cancel_button.pack();
        
        // The error label stays empty until validate finds the code already used, then shows the
        // message in red.
        error_composite=new Composite(shell,SWT.RIGHT_TO_LEFT);
        error_label=new Label(error_composite,SWT.NONE);
        error_composite.setLayoutData(new GridData(GridData.FILL,GridData.FILL,true,false));
        error_composite.setLayout(new GridLayout(1, false));
        error_label.setForeground(red);
        
        // Seeks to the sequence start and plays; positionChanged then pauses once the end is
        // reached. With maximum_value 200 and start 50, the seek goes to 50/200 = 0.25.
        sequence_play_button.addSelectionListener(new SelectionListener(){
            @Override
            public void widgetSelected(SelectionEvent arg0){
                playing_sequence=true;
                media_player.setPosition((float)slider_minimum_value/maximum_value);
                progress_bar.setValue(slider_minimum_value);
                media_player.play();
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent arg0){
                playing_sequence=true;
                media_player.setPosition((float)slider_minimum_value/maximum_value);
                progress_bar.setValue(slider_minimum_value);
                media_player.play();
            }
            
        });
        
        sequence_in_button.addSelectionListener(new SelectionListener(){
            @Override
            public void widgetSelected(SelectionEvent arg0){
                // The position fraction times maximum_value, truncated, is the current second; it
                // becomes the start only if it is below the end, so start stays strictly less than
                // end. Position 0.4 with maximum_value 200 gives 80, accepted only when the end
                // exceeds 80.
                if ((int)(media_player.getPosition()*maximum_value)<slider_maximum_value){
                    slider_minimum_value=(int)(media_player.getPosition()*maximum_value);
                    range_slider.setLowerValue(slider_minimum_value);
                    updateSequenceStartLabel();
                }
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent arg0){
                if ((int)(media_player.getPosition()*maximum_value)<slider_maximum_value){
                    slider_minimum_value=(int)(media_player.getPosition()*maximum_value);
                    range_slider.setLowerValue(slider_minimum_value);
                    updateSequenceStartLabel();
                }
            }
            
        });
        
        sequence_out_button.addSelectionListener(new SelectionListener(){
            @Override
            public void widgetSelected(SelectionEvent arg0){
                // Mirror of the start button: the current second becomes the end only if it is
                // above the start, keeping end strictly greater.
                if ((int)(media_player.getPosition()*maximum_value)>slider_minimum_value){
                    slider_maximum_value=(int)(media_player.getPosition()*maximum_value);
                    range_slider.setUpperValue(slider_maximum_value);
                    updateSequenceEndLabel();
                }
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent arg0){
                if ((int)(media_player.getPosition()*maximum_value)>slider_minimum_value){
                    slider_maximum_value=(int)(media_player.getPosition()*maximum_value);
                    range_slider.setUpperValue(slider_maximum_value);
                    updateSequenceEndLabel();
                }
            }
            
        });
        
        // Runs after all top-level composites exist, since getChildren returns only the shell's
        // current direct children. Enter validates and Escape cancels only when one of these
        // composites itself has focus; keys typed in nested widgets such as the text fields go to
        // those widgets.
        for (Control control:shell.getChildren()){
            control.addKeyListener(new KeyAdapter(){
                @Override
                public void keyPressed(KeyEvent e){
                    if (e.keyCode==SWT.CR||e.keyCode==SWT.KEYPAD_CR){
                        validate();
                    }
                    if (e.keyCode==SWT.ESC){
                        cancel();
                    }
                }  
            });
        }
        // Keep Escape from closing the shell
        shell.addListener(SWT.Traverse,new Listener(){
            @Override
            public void handleEvent(Event e){
                // Cancelling the Escape traversal stops SWT closing the shell; Escape is instead
                // handled by cancel, which hides the dialog without disposing it.
                if (e.detail==SWT.TRAVERSE_ESCAPE){
                    e.doit = false;
                }
            }   
        });
        
        validate_button.addSelectionListener(new SelectionListener(){
            @Override
            public void widgetSelected(SelectionEvent arg0){
                validate();
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent arg0){
                validate();
            }
            
        });
        
        cancel_button.addSelectionListener(new SelectionListener(){
            @Override
            public void widgetSelected(SelectionEvent arg0){
                cancel();
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent arg0){
                cancel();
            }
            
        });
        
        // Play or pause is chosen by which icon is showing, so initializeButtons must have set the
        // icon first. Playing swaps in the pause icon and pausing swaps back.
        play_button.addSelectionListener(new SelectionListener(){
            @Override
            public void widgetSelected(SelectionEvent arg0){
                if (play_button.getImage().equals(play_image)){
                    media_player.play();
                    play_button.setImage(pause_image);
                }else{
                    media_player.pause();
                    play_button.setImage(play_image);
                }
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent arg0){
                if (play_button.getImage().equals(play_image)){
                    media_player.play();
                    play_button.setImage(pause_image);
                }else{
                    media_player.pause();
                    play_button.setImage(play_image);
                }
            }
            
        });
        
        range_slider.addMouseListener(new MouseListener(){
            @Override
            public void mouseUp(MouseEvent arg0){
                
            }
            
            @Override
            public void mouseDown(MouseEvent arg0){
                // setPause(true) pauses rather than toggles, so grabbing a thumb always stops
                // playback while the user drags.
                media_player.setPause(true);
            }
            
            @Override
            public void mouseDoubleClick(MouseEvent arg0){
                
            }
        });
        
        range_slider.addSelectionListener(new SelectionAdapter(){
            @Override
            public void widgetSelected(SelectionEvent e) {
                
            }
        });
        
        range_slider.addMouseMoveListener(new MouseMoveListener(){
            @Override
            public void mouseMove(MouseEvent arg0){
                // Mouse moves over the slider detect which thumb changed against the stored
                // bounds; the player seeks there, and the bar and labels follow. If both changed
                // in one event, the lower thumb is applied last, so the player ends at the start.
                // Upper 120 of 200 seeks to 0.6.
                if (range_slider.getUpperValue()!=slider_maximum_value){
                    slider_maximum_value=range_slider.getUpperValue();
                    media_player.setPosition((float)(slider_maximum_value)/maximum_value);
                    progress_bar.setValue(range_slider.getUpperValue());
                    updateSequenceEndLabel();
                    updateCurrentTimeLabel();
                }
                if (range_slider.getLowerValue()!=slider_minimum_value){
                    slider_minimum_value=range_slider.getLowerValue();
                    media_player.setPosition((float)(slider_minimum_value)/maximum_value);
                    progress_bar.setValue(range_slider.getLowerValue());
                    updateSequenceStartLabel();
                    updateCurrentTimeLabel();
                }
            }
            
        });
        
        // ProgressBarUpdater is abstract, hence the empty anonymous subclass; its handlers receive
        // the player's events and move the bar and current time.
        media_player.addMediaPlayerEventListener(new ProgressBarUpdater(progress_bar){});
        
        progress_bar.addMouseListener(new MouseAdapter(){
            @Override
            public void mousePressed(swingwt.awt.event.MouseEvent evt){ 
                // Click x divided by bar width gives the new fraction. A click at x=241 on a 482
                // px bar gives 0.5; with maximum_value 200 the bar shows 100 and the player seeks
                // to 0.5.
                float new_time_position=(float)evt.getX()/progress_bar.getSize().width;
                progress_bar.setValue((int)(new_time_position*maximum_value));
                media_player.setPosition(new_time_position);
                updateCurrentTimeLabel();
                // Seeking outside the sequence ends sequence mode, so positionChanged no longer
                // pauses at the end bound.
                if (playing_sequence==true){
                    if (progress_bar.getValue()<slider_minimum_value||progress_bar.getValue()>slider_maximum_value){
                        playing_sequence=false;
                    }
                }
            }
            
        });
        
        shell.layout(true,true);
    }
    
    /**
     * Icons are scaled to 60% of the given height inside a square button of that height: 40 gives
     * 24 px icons in a 40 × 40 button.
     */
    public void initializeButtons(int height){
        button_height=height;
        image_height=(int)(height*0.6);
        play_image=ImageResizer.resize(new Image(display,getClass().getClassLoader().getResourceAsStream("rsc/play.png")),image_height,image_height);
        pause_image=ImageResizer.resize(new Image(display,getClass().getClassLoader().getResourceAsStream("rsc/pause.png")),image_height,image_height);
        play_image_data=play_image.getImageData();
        pause_image_data=pause_image.getImageData();
        // White becomes transparent; transparentPixel is read only when an Image is built from the
        // data, hence the images recreated on the next lines.
        play_image_data.transparentPixel=play_image_data.palette.getPixel(new RGB(255,255,255));
        pause_image_data.transparentPixel=pause_image_data.palette.getPixel(new RGB(255,255,255));
        play_image=new Image(display,play_image_data);
        pause_image=new Image(display,pause_image_data);
        // Setting the play icon here is what lets the play toggle compare images; relayout and
        // resize apply the new button size hints.
        play_button.setImage(play_image);
        play_button_data.heightHint=button_height;
        play_button_data.widthHint=button_height;
        time_composite.layout(true,true);
        time_composite.setSize(time_composite.computeSize(SWT.DEFAULT,SWT.DEFAULT));
    }
    
    /**
     * Pauses first, then accepts only a code no other media uses; on success the edits are saved,
     * the dialog hidden, the parent re-enabled and its list refreshed, otherwise the dialog stays
     * open with the error shown.
     */
    private void validate(){
        media_player.setPause(true);
        if (!media_selection.isCodeUsed(media, code_text.getText())){
            saveFeatures();
            shell.setVisible(false);
            shell_parent.setEnabled(true);
            media_selection.updateJList();
        }else{
            error_label.setText("Un media utilise déjà ce code");
            error_composite.layout();
        }
    }
    
    /**
     * Leaves the media object untouched; edits are discarded because show(screen) reloads every
     * widget from the media next time.
     */
    private void cancel(){
        media_player.setPause(true);
        shell.setVisible(false);
        shell_parent.setEnabled(true);
    }
    
    /**
     * Stops playback without releasing the player, so another item can be loaded into the same
     * dialog.
     */
    public void flush(){
        media_player.stop();
    }
    
    private void updateSequenceStartLabel(){
        // Converts the slider value back to milliseconds through the slider maximum; the product
        // is computed in long before the int cast. Start 50, length 200000 ms and maximum 200 give
        // 50000 ms, shown as 00:00:50.
        sequence_in_label.setText(sequence_start_string+toDate((int)(slider_minimum_value*media_player.getLength()/range_slider.getMaximum())));
    }
    
    private void updateSequenceEndLabel(){
        sequence_out_label.setText(sequence_end_string+toDate((int)(slider_maximum_value*media_player.getLength()/range_slider.getMaximum())));
    }
    
    /**
     * Disposes each existing row composite, then builds one new row per feature in features_list
     * in model order, so features_list must already be set; new rows start with default combo
     * selections until loadFeatures restores them.
     */
    public void updateFeatures(){
        temporary_index=0;
        
        for (FeatureInterface feature:features_interface_list){
            temporary_interface=feature;
            temporary_interface.getComposite().dispose();
        }
        features_interface_list.clear();
        while (temporary_index<features_list.size()){
            features_interface_list.add(new FeatureInterface((Feature)features_list.get(temporary_index)));
            temporary_index++;
        }
    }
    
    private String toDate(int time){
        // Formats milliseconds as HH:MM:SS, each field being the remainder after the larger unit.
        // 3725000 ms gives 1 hour, 62−60 = 2 minutes and 3725−3720 = 5 seconds, shown as 01:02:05.
        return String.format("%02d:%02d:%02d",TimeUnit.MILLISECONDS.toHours(time),TimeUnit.MILLISECONDS.toMinutes(time)-TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),TimeUnit.MILLISECONDS.toSeconds(time)-TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));  
    }
    
    private void updateTotalTimeLabel(){total_time_label.setText(toDate((int)media_player.getLength()));}
    
    private void updateCurrentTimeLabel(){
        // syncExec runs the label update on the UI thread and waits, so this works both from
        // widget listeners and from the player event handler.
        display.syncExec(new Runnable(){
            @Override
            public void run(){
                current_time_label.setText(toDate((int)media_player.getTime()));
            }
        });
    }
    
    /**
     * Shows at a fixed position without rebuilding feature rows, reloading values or disabling the
     * parent.
     */
    public void show(){
        shell.setLocation(400,100);
        shell.setVisible(true);
    }
    
    /**
     * Centres the dialog on its parent, then clamps it to the monitor's bounds, which need not
     * start at 0,0.
     */
    public void show(CharacterizationMediaScreen caracterisation_screen){
        features_list=caracterisation_screen.getFeaturesModel();
        // Rows are rebuilt before loadFeatures runs, since saved modalities can be applied only to
        // rows that already exist.
        updateFeatures();
        // Centres on the parent: a 1000 px wide parent at x=100 and the 520 px shell give x =
        // (1000−520)/2+100 = 340.
        int y=(shell_parent.getSize().y-shell.getSize().y)/2+shell_parent.getLocation().y;
        int x=(shell_parent.getSize().x-shell.getSize().x)/2+shell_parent.getLocation().x;
        int monitor_top=shell.getMonitor().getBounds().y;
        int monitor_left=shell.getMonitor().getBounds().x;
        int monitor_y=monitor_top+shell.getMonitor().getBounds().height;
        int monitor_x=monitor_left+shell.getMonitor().getBounds().width;
        
        // The far edge is clamped before the near edge, so a dialog larger than the monitor is
        // pinned to its top or left.
        if (y+shell.getSize().y>monitor_y){
            y=monitor_y-shell.getSize().y;
        }if (y<monitor_top){
            y=monitor_top;
        }if (x+shell.getSize().x>monitor_x){
            x=monitor_x-shell.getSize().x;
        }if (x<monitor_left){
            x=monitor_left;
        }
        shell.setLocation(x,y);
        shell.layout(true,true);
        shell.setVisible(true);
        loadFeatures();
        // Disabling the parent leaves this dialog as the only window taking input until validate
        // or cancel re-enables it.
        shell_parent.setEnabled(false);
    }
    
    public void loadMedia(MediaAudio new_media){
        media=new_media;
        // The path is resolved by the controller. start is called before getLength is read, and
        // pause follows at once, so the media is opened and left paused.
        media_player.prepareMedia(controller.getMediaPath(media),new String[0]);
        media_player.start();
        media_player.pause();
        // Milliseconds to whole seconds, truncated: 185700 ms gives 185.
        maximum_value=(int)(media_player.getLength()/1000);  
        // The media stores its bounds as 0–1 fractions; start 0.25 with 185 seconds gives slider
        // value 46.
        slider_minimum_value=(int)(new_media.getStart()*maximum_value);
        slider_maximum_value=(int)(new_media.getEnd()*maximum_value);
        // The maximum is set before the thumbs so the new bounds fall inside the slider's range.
        range_slider.setMaximum(maximum_value);
        range_slider.setLowerValue(slider_minimum_value);
        range_slider.setUpperValue(slider_maximum_value);
        
        media_player.setPosition((float)(slider_minimum_value)/maximum_value);
        progress_bar.setMaximum(maximum_value);
        progress_bar.setValue(slider_minimum_value);
        updateSequenceStartLabel();
        updateSequenceEndLabel();
        updateCurrentTimeLabel();
        updateTotalTimeLabel();
        shell.setText(new_media.getName());
        
    }
    
    public void hide(){
        shell.setVisible(false);
        // close disposes the shell, so this dialog cannot be shown again after hide.
        shell.close();
    }
    
    public void saveFeatures(){
        // Clearing first means the map keeps only the features that currently have a row.
        media.getFeaturesHashmap().clear();
        display.syncExec(new Runnable(){
            @Override
            public void run(){
                // Each row stores its feature mapped to its combo's selected modality; widgets are
                // read inside syncExec on the UI thread.
                for (FeatureInterface interface_feature:features_interface_list){
                    temporary_feature_interface=interface_feature;
                    media.getFeaturesHashmap().put(temporary_feature_interface.getFeature(),temporary_feature_interface.getSelectedModality());
                }
                media.setTimeline(timeline_button.getSelection());
                media.setReplay(replay_button.getSelection());
                media.setPlay(option_play_button.getSelection());
                media.setPause(option_pause_button.getSelection());
                // Bounds are saved as fractions of the duration, the inverse of loadMedia: 46 of
                // 185 gives about 0.249.
                media.setStart((float)slider_minimum_value/(float)maximum_value);
                media.setEnd((float)slider_maximum_value/(float)maximum_value);
                media.setName(name_text.getText());
                media.setCode(code_text.getText());
            }
        });
    }
    
    public void loadFeatures(){
        display.syncExec(new Runnable(){
            @Override
            public void run(){
                // For each saved feature, every row whose feature is equal has its combo set to
                // the saved modality; saved features with no row are skipped.
                for (Iterator<?> it=media.getFeaturesHashmap().entrySet().iterator();it.hasNext();){
                    temporary_entry=(Map.Entry<?, ?>)it.next();
                    for (FeatureInterface interface_feature:features_interface_list){
                        temporary_feature_interface=interface_feature;
                        if (temporary_feature_interface.getFeature().equals(temporary_entry.getKey())){
                            temporary_feature_interface.getCombobox().setSelectedItem(temporary_entry.getValue());
                        }
                    }
                }
                timeline_button.setSelection(media.getTimeline());
                replay_button.setSelection(media.getReplay());
                option_play_button.setSelection(media.getPlay());
                option_pause_button.setSelection(media.getPause());
                // Bounds and seek position are recomputed from the media's saved fractions,
                // replacing any changes made since loadMedia.
                slider_minimum_value=(int)(media.getStart()*maximum_value);
                slider_maximum_value=(int)(media.getEnd()*maximum_value);
                range_slider.setLowerValue(slider_minimum_value);
                range_slider.setUpperValue(slider_maximum_value);
                media_player.setPosition((float)(slider_minimum_value)/maximum_value);
                progress_bar.setValue(slider_minimum_value);
                name_text.setText(media.getName());
                code_text.setText(media.getCode());
            }
        });
    }
    
    /**
     * Player event handler: a pause ends sequence mode, and each position change moves the bar,
     * refreshes the time and enforces the sequence end. Widget access goes through
     * display.syncExec.
     */
    private abstract class ProgressBarUpdater extends MediaPlayerEventAdapter{
        
        JProgressBar bar;
        
        public ProgressBarUpdater(JProgressBar bar){this.bar=bar;}
        
        @Override
        public void paused(MediaPlayer mediaPlayer){
            display.syncExec(new Runnable(){
                @Override
                public void run(){
                    playing_sequence=false;
                }
            });
        }
        
        @Override
        public void playing(MediaPlayer mediaPlayer){
            
        }
        
        @Override
        public void positionChanged(MediaPlayer mediaPlayer, float newPosition){
            display.syncExec(new Runnable(){
                @Override
                public void run(){
                    updateCurrentTimeLabel();
                    progress_bar.setValue((int)(media_player.getPosition()*maximum_value));
                    if (playing_sequence==true){
                        // Pauses once the current second reaches the end bound; with maximum_value
                        // 200 and end 120, position 0.6 gives 120 and pauses. The pause then
                        // raises paused, which clears playing_sequence.
                        if ((int)(media_player.getPosition()*maximum_value)>=slider_maximum_value){
                            media_player.setPause(true);
                        }
                    }
                }
            });
        }
        
        @Override
        public void timeChanged(MediaPlayer mediaPlayer, long newTime){
            
        }
        
        @Override
        public void finished(MediaPlayer mediaPlayer){
            
        }
    }  
    
    /**
     * Releases the two icon images, the player and its factory held by this dialog; each is
     * checked so a second call does nothing more.
     */
    public void dispose(){
        // The icons exist only once initializeButtons has run, hence the null checks.
        if (play_image!=null&&!play_image.isDisposed()){
            play_image.dispose();
        }
        if (pause_image!=null&&!pause_image.isDisposed()){
            pause_image.dispose();
        }
        // le projet se ferme : plus rien ne se sert du lecteur ni de sa fabrique
        media_player.release();
        media_player_factory.release();
    }
    
    /**
     * One characterisation row: a bordered SWT composite hosting a swingwt panel with the feature
     * name and a combo of its modalities in list order. Disposing the composite, as updateFeatures
     * does, removes the row.
     */
    protected class FeatureInterface{
        
        Composite composite;
        JPanel panel;
        Feature feature;
        JLabel label;
        JComboBox combobox;
        Modality temporary_modality;
        
        public FeatureInterface(Feature new_feature){
            feature=new_feature;
            composite=new Composite(characterisation_composite,SWT.BORDER);
            panel=new JPanel();
            label=new JLabel();
            combobox=new JComboBox();
            panel.composite=composite;
            panel.setSize(new Dimension(300,50));
            panel.setPreferredSize(new Dimension(300,50));
            panel.setLayout(new FlowLayout());
            label.setText(feature.getName());
            panel.add(label);
            panel.add(combobox);
            for (Iterator<?> iterator=feature.getModalitiesList().iterator();iterator.hasNext();){
                temporary_modality=(Modality)iterator.next();
                combobox.addItem(temporary_modality);
            }
            // Relayout and resize after each row so the scrolled content grows and the new row can
            // be scrolled into view.
            characterisation_composite.layout(true,true);
            characterisation_composite.setSize(characterisation_composite.computeSize(SWT.DEFAULT,SWT.DEFAULT));
        }
        
        public Composite getComposite(){return composite;}
        
        /**
         * Returns whatever the combo holds as a Modality; saveFeatures stores this value for the
         * row's feature.
         */
        public Modality getSelectedModality(){return (Modality)combobox.getSelectedItem();}
        
        public Feature getFeature(){return feature;}
        
        public JComboBox getCombobox(){return combobox;}
    }
}
