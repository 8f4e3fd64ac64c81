package experimentation;

import datas.Langage;
import datas.Media;
import datas.MediaAudio;
import datas.PanelMarking;

import java.util.ArrayList;
import java.util.Random;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import uk.co.caprica.vlcj.player.MediaPlayer;
import uk.co.caprica.vlcj.player.MediaPlayerEventAdapter;

/*
 *	Écran de repérage de séquences sur les pistes sonores : pendant l'écoute, le sujet marque
 *	le début et la fin de chaque séquence ; chaque paire devient un nouveau MediaAudio, et la liste
 *	passe au contrôleur d'affichage une fois toutes les pistes écoutées (équivalent sonore de MarkingDisplay)
 */
public class AudioMarkingDisplay extends AudioExperimentationScreen {
	
	// panneau de repérage donné à switchScreen
	PanelMarking marking_panel;
	
	protected Button beginning_button;
	Button end_button;
	protected Composite marking_composite;
	protected Label wording;
	protected Composite marking_buttons_composite;
	
	protected Color grey;
	protected Color black;
	
	// début et fin de la séquence en cours (fractions de la durée de la piste)
	protected float sequence_beginning;
	protected float sequence_end;
	
	// séquences repérées sur toutes les pistes
	ArrayList<Media> sequence_list = new ArrayList<Media>();
	
	// dernière piste extraite de la liste
	MediaAudio last_media;
	// vrai entre un clic sur Début et le clic sur Fin (ou la fin de la piste)
	boolean is_recording = false;
	
	MarkingTransitionScreen transition_screen;
	
	/*
	 * <<<!CONSTRUCTEUR!>>>
	 */
	public AudioMarkingDisplay(Controller controller, ExperimentationDisplayer experimentation_displayer) {
		super(controller, experimentation_displayer);
		
		grey = display.getSystemColor(SWT.COLOR_WHITE);
		black = display.getSystemColor(SWT.COLOR_BLACK);
		
		replay_button.setVisible(false);
		
		// ProgressUpdater has no abstract member, hence the empty body; its handlers end the track
		// from player events.
		media_player.addMediaPlayerEventListener(new ProgressUpdater() {
		});
		
		// le bouton lecture/pause pilote aussi les boutons de repérage
		play_pause_button.removeSelectionListener(play_listener);
		// The inherited listener is removed first, otherwise both listeners would run on every
		// click.
		play_pause_button.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				managePlayPauseButton();
			}
			public void widgetDefaultSelected(SelectionEvent arg0) {
				managePlayPauseButton();
			}
		});
	}
	
	/**
	 * Toggles playback. The button's image is the only record of the state, so it must be updated
	 * with every play or pause.
	 */
	private void managePlayPauseButton() {
		// l'image affichée donne l'état : l'image pause signifie que la piste est en lecture
		if (play_pause_button.getImage().equals(pause_image)) {
			media_player.pause();
			play_pause_button.setImage(play_image);
			
			end_button.setForeground(grey);
			end_button.setEnabled(false);
			beginning_button.setForeground(grey);
			beginning_button.setEnabled(false);
		} else {
			media_player.play();
			
			// une séquence commencée avant la pause reste à terminer
			end_button.setForeground(is_recording ? black : grey);
			end_button.setEnabled(is_recording);
			beginning_button.setForeground(is_recording ? grey : black);
			beginning_button.setEnabled(!is_recording);
			
			// positionnement au début de la piste à la première lecture seulement
			if (!start_playing) {
				media_player.setPosition(temporary_media.getStart());
				start_playing = true;
			}
			
			// sans pause permise, le bouton disparaît une fois la lecture lancée
			if (temporary_media.getPause()) {
				play_pause_button.setImage(pause_image);
			} else {
				play_button_data.exclude = true;
				play_pause_button.setVisible(false);
				play_buttons_composite.layout();
			}
		}
	}
	
	/*
	 * <<<AFFICHAGE>>>
	 */
	// démarrage du repérage sur toutes les pistes
	public void switchScreen(ArrayList<Media> medias_list, PanelMarking marking_panel, Langage langage) {
		// The list passed in must hold at least one track: extractMedia reads from it without a
		// size check.
		super.switchScreen();
		enabledSimulationLabel(experimentation_displayer.getSimulation());
		
		this.langage = langage;
		// copie, car extractMedia retire les pistes de la liste
		this.medias_list = new ArrayList<Media>(medias_list);
		// Reset so the first extractMedia removes nothing from the fresh copy.
		this.last_media = null;
		this.marking_panel = marking_panel;
		// Sequences from a previous run must not carry over.
		sequence_list.clear();
		
		transition_screen = new MarkingTransitionScreen(controller, experimentation_displayer, this.marking_panel, this);
		transition_screen.initialize(langage, true);
		
		// The first track is shown without a transition screen.
		nextScreen(false);
	}
	
	@Override
	public void nextScreen(boolean transition) {
		// True once the last track has been shown, since it is still in the list until the next
		// extractMedia.
		if (!isMediasListEmpty()) {
			if (transition) {
				transition_screen.switchScreen();
			} else {
				displayMedia();
				displayPanel();
				// piste sans bouton lecture : écoute immédiate depuis son début
				if (!temporary_media.getPlay()) {
					// Same order as managePlayPauseButton: play first, then seek to the track's
					// start.
					media_player.play();
					media_player.setPosition(temporary_media.getStart());
				}
				initializeButtons();
				
				// mise en page
				media_composite.layout(true, true);
				composite.layout(true, true);
			}
		} else {
			// toutes les pistes écoutées : les séquences repérées sont à juger
			experimentation_displayer.setDiffusion(Controller.DIFFUSION_LINEAR);
			experimentation_displayer.nextScreen(true, sequence_list);
		}
	}
	
	// vrai quand la dernière piste extraite est la seule restante
	private boolean isMediasListEmpty() {
		return medias_list.size() == 1 && last_media != null;
	}
	
	protected void initializeButtons() {
		end_button.setEnabled(false);
		end_button.setForeground(grey);
	}
	
	// panneau de repérage : consigne, boutons Début et Fin
	public void displayPanel() {
		// The panel is rebuilt for every track; disposing the old widgets keeps listeners from
		// piling up on reused buttons.
		for (Control child : interaction_composite.getChildren())
			child.dispose();
		
		marking_composite = new Composite(interaction_composite, SWT.NONE);
		marking_composite.setLayout(new GridLayout(1, false));
		marking_composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		
		wording = new Label(marking_composite, SWT.NONE | SWT.WRAP);
		wording.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		marking_buttons_composite = new Composite(marking_composite, SWT.NONE);
		marking_buttons_composite.setLayout(new GridLayout(2, false));
		marking_buttons_composite.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));
		
		beginning_button = new Button(marking_buttons_composite, SWT.NONE);
		end_button = new Button(marking_buttons_composite, SWT.NONE);
		
		// avec un bouton lecture, Début reste inactif jusqu'au lancement de l'écoute
		if (temporary_media.getPlay()) {
			beginning_button.setForeground(grey);
			beginning_button.setEnabled(false);
		}
		
		// textes vides si le panneau n'a rien pour la langue
		try {
			wording.setText(marking_panel.getDatasHashmap().get(langage).getOrder());
			beginning_button.setText(marking_panel.getDatasHashmap().get(langage).getButtonStart());
			end_button.setText(marking_panel.getDatasHashmap().get(langage).getButtonEnd());
		} catch (Exception exception) {}
		
		marking_composite.layout();
		marking_buttons_composite.layout();
		
		// Content taller than the view loses the vertical scrollbar's width, so it fits beside the
		// bar.
		if (interaction_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y > interaction_scroll.getSize().y)
			interaction_composite.setSize(interaction_scroll.getSize().x - interaction_scroll.getVerticalBar().getSize().x, interaction_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		else
			interaction_composite.setSize(interaction_scroll.getSize().x, interaction_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		interaction_scroll.setMinSize(interaction_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		beginning_button.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				// The position is a fraction of the track, e.g. 0.25 a quarter of the way in.
				sequence_beginning = media_player.getPosition();
				is_recording = true;
				buttonSwitch(beginning_button);
			}
			public void widgetDefaultSelected(SelectionEvent arg0) {
				sequence_beginning = media_player.getPosition();
				is_recording = true;
				buttonSwitch(beginning_button);
			}
		});
		
		end_button.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				sequence_end = media_player.getPosition();
				is_recording = false;
				buttonSwitch(end_button);
				// Stored only after the end is read; start and end are not compared here.
				addSequence();
			}
			public void widgetDefaultSelected(SelectionEvent arg0) {
				sequence_end = media_player.getPosition();
				is_recording = false;
				buttonSwitch(end_button);
				addSequence();
			}
		});
	}
	
	// nouvelle séquence : copie de la piste (fichier, nom, code, options, caractéristiques), bornes repérées
	private void addSequence() {
		// Each sequence is a copy of the whole track whose bounds, fractions like the player
		// position, are then replaced.
		MediaAudio m = (MediaAudio) temporary_media.clone();
		m.setFeaturesHashmap(temporary_media.getFeaturesHashmap());
		m.setStart(this.sequence_beginning);
		m.setEnd(this.sequence_end);
		sequence_list.add(m);
	}
	
	protected void buttonSwitch(Button button) {
		if (button.equals(beginning_button)) {
			beginning_button.setForeground(grey);
			beginning_button.setEnabled(false);
			end_button.setForeground(black);
			end_button.setEnabled(true);
		}
		if (button.equals(end_button)) {
			end_button.setForeground(grey);
			end_button.setEnabled(false);
			beginning_button.setForeground(black);
			beginning_button.setEnabled(true);
		}
	}
	
	// extraction de la piste suivante (la précédente est retirée ici)
	private MediaAudio extractMedia() {
		// The previous track leaves the list only now, which is why isMediasListEmpty counts a
		// size of 1 as finished.
		if (last_media != null)
			medias_list.remove(last_media);
		switch (controller.getDiffusionType()) {
		case Controller.DIFFUSION_LINEAR:
			last_media = (MediaAudio) medias_list.get(0);
			break;
		case Controller.DIFFUSION_RANDOM:
			// Random pick among the remaining tracks, e.g. 3 left gives an index from 0 to 2.
			last_media = (MediaAudio) medias_list.get(new Random().nextInt(medias_list.size()));
			break;
		}
		return last_media;
	}
	
	// préparation de la piste suivante
	public void displayMedia() {
		progress_bar.setSelection(0);
		// Reset so the first play seeks to this track's start.
		start_playing = false;
		
		temporary_media = extractMedia();
		
		if (temporary_media.getPlay()) {
			play_pause_button.setImage(play_image);
			play_button_data.exclude = false;
			play_pause_button.setVisible(true);
		} else {
			play_button_data.exclude = true;
			play_pause_button.setVisible(false);
		}
		
		if (temporary_media.getTimeline()) {
			bar_data.exclude = false;
			progress_bar.setVisible(true);
		} else {
			bar_data.exclude = true;
			progress_bar.setVisible(false);
		}
		
		play_buttons_composite.layout();
		
		// Only prepared; playback starts from the play button or, for tracks without one, in
		// nextScreen.
		media_player.prepareMedia(controller.getMediaPath(temporary_media), new String[0]);
	}
	
	/*
	 *	Fin de la piste : arrêt, clôture d'une séquence ouverte, passage à la suite
	 */
	private void endMedia() {
		end_button.setForeground(grey);
		end_button.setEnabled(false);
		beginning_button.setForeground(grey);
		beginning_button.setEnabled(false);
		
		media_player.stop();
		
		// une séquence encore ouverte se termine à la fin de la piste
		if (is_recording) {
			// An open sequence closes at the track's configured end, not at the player's position.
			sequence_end = temporary_media.getEnd();
			addSequence();
			buttonSwitch(end_button);
			is_recording = false;
		}
		
		nextScreen(true);
	}
	
	// les événements du lecteur arrivent hors du fil SWT
	protected abstract class ProgressUpdater extends MediaPlayerEventAdapter {
		
		// fin de la séquence jouée
		public void positionChanged(MediaPlayer mediaPlayer, final float newPosition) {
			// SWT widgets may only be touched on the UI thread; syncExec runs there and makes the
			// player thread wait.
			display.syncExec(new Runnable() {
				public void run() {
					// End is a fraction like the position; reaching it ends the track before the
					// file itself ends.
					if (media_player.getPosition() >= temporary_media.getEnd())
						endMedia();
				}
			});
		}
		
		// fin du fichier : VLC s'arrête sans que la position atteigne 1
		public void finished(MediaPlayer mediaPlayer) {
			display.syncExec(new Runnable() {
				public void run() {
					endMedia();
				}
			});
		}
	}
}
