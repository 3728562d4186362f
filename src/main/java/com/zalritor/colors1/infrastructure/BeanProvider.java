/*
 * Static registry that builds the game's services, ad components and event bus lazily, each on the
 * first call to its accessor, and returns that same instance afterwards. init stores the
 * application context and eagerly builds the life, sound, purchase and ad components. Accessors
 * get their dependencies by calling other accessors, so shared objects such as the event bus and
 * level service are created once and handed to every consumer. No instance is ever replaced or
 * cleared.
 */
package com.zalritor.colors1.infrastructure;

import android.content.Context;

import com.zalritor.core.application.GameStateService;
import com.zalritor.core.application.LevelService;
import com.zalritor.core.application.LifeService;
import com.zalritor.core.application.RemovesService;
import com.zalritor.core.application.RevealsService;
import com.zalritor.core.infrastructure.advertising.AdManager;
import com.zalritor.core.infrastructure.advertising.CrossAdLoader;
import com.zalritor.core.infrastructure.advertising.CrossAdManager;
import com.zalritor.core.infrastructure.advertising.SettingsLoader;
import com.zalritor.core.infrastructure.persistence.PersistenceService;

import de.greenrobot.event.EventBus;

public class BeanProvider {
	/**
	 * Set only by init and passed to most constructors below, so init must run first. An accessor
	 * called before init builds its object with a null context and keeps that object, and
	 * crossAdLoader or settingsLoader would throw a NullPointerException on getPackageName.
	 */
	private static Context applicationContext;
	
	private static GameStateService gameStateService;
	private static LevelService levelService;
	private static LifeService lifeService;
	private static RevealsService revealsService;
	private static RemovesService removesService;
	private static PurchaseHelper purchaseHelper;
	private static SoundService soundService;
	private static PersistenceService persistenceService;
	private static CrossAdManager crossAdManager;
	private static CrossAdLoader crossAdLoader;
	private static AdManager adManager;
	private static SettingsLoader settingsLoader;
	private static EventBus eventBus;
	
	/**
	 * The lifeService call also creates eventBus and levelService, and the two ad helpers at the
	 * end build their managers and start loading settings.
	 */
	public static void init(Context context){
		
		applicationContext = context;
		
		// these are created early to start their initialisation process
		lifeService();
		soundService();
		purchaseHelper();
		initCrossAdManager();
		initNewAdManager(); // Not cross
	}
	
	/**
	 * Building the loader also builds crossAdManager, which the loader receives.
	 */
	private static void initCrossAdManager(){
		// this updates the cross ad settings
		BeanProvider.crossAdLoader().updateCrossSettings();
	}
	
	/**
	 * settingsLoader builds adManager, and adManager builds or reuses eventBus.
	 */
	private static void initNewAdManager(){
		// this updates the ad settings
		BeanProvider.settingsLoader().updateAdSettings();
	}
	
	/**
	 * This one bus instance is passed to GameStateService, LifeService, RevealsService,
	 * RemovesService and AdManager, so they all publish and subscribe on the same bus.
	 */
	public static EventBus eventBus(){
		if(eventBus == null){
			eventBus = new EventBus();
		}
		
		return eventBus;
	}
	
	public static LevelService levelService(){
		if(levelService == null){
			levelService = new LevelService(applicationContext);
		}
		
		return levelService;
	}
	
	/**
	 * Java evaluates arguments left to right, so a first call creates any missing bus, level,
	 * life, persistence, removes and reveals services in that order. The persistence service
	 * reuses the same level and life instances.
	 */
	public static GameStateService gameStateService(){
		if(gameStateService == null){
			gameStateService = new GameStateService(eventBus(), levelService(), lifeService(), persistenceService(), removesService(), revealsService());
		}
		
		return gameStateService;
	}
	
	public static LifeService lifeService(){
		if(lifeService == null){
			lifeService = new LifeService(applicationContext, eventBus(), levelService());
		}
		
		return lifeService;
	}
	
	public static RevealsService revealsService(){
		if(revealsService == null){
			revealsService = new RevealsService(applicationContext, eventBus());
		}
		
		return revealsService;
	}
	
	public static RemovesService removesService(){
		if(removesService == null){
			removesService = new RemovesService(applicationContext, eventBus());
		}
		
		return removesService;
	}
	
	public static PurchaseHelper purchaseHelper(){
		if(purchaseHelper == null){
			purchaseHelper = new PurchaseHelper(applicationContext);
		}
		
		return purchaseHelper;
	}
	
	public static SoundService soundService(){
		if(soundService == null){
			soundService = new SoundService(applicationContext);
		}
		
		return soundService;
	}
	
	public static PersistenceService persistenceService(){
		if(persistenceService == null){
			persistenceService = new PersistenceService(applicationContext, levelService(), lifeService());
		}
		
		return persistenceService;
	}
	
	public static CrossAdManager crossAdManager(){
		if(crossAdManager == null){
			crossAdManager = new CrossAdManager(applicationContext);
		}
		
		return crossAdManager;
	}
	
	public static CrossAdLoader crossAdLoader(){
		if(crossAdLoader == null){
			
			// Removes the publisher prefix and then any remaining "com." from the package name,
			// e.g. "com.zalritor.colors1" becomes "colors1".
			String packageName = applicationContext.getPackageName();
			packageName = packageName.replace("com.zalritor.", "");
			packageName = packageName.replace("com.", "");
			crossAdLoader = new CrossAdLoader(packageName, crossAdManager());
		}
		
		return crossAdLoader;
	}
	
	public static AdManager adManager(){
		if(adManager == null){
			adManager = new AdManager(applicationContext, eventBus());
		}
		
		return adManager;
	}
	
	public static SettingsLoader settingsLoader(){
		if(settingsLoader == null){
			
			// This applies the same trimming as crossAdLoader. replace removes every match, so a
			// package without the publisher prefix, such as com.example.app, becomes example.app.
			String packageName = applicationContext.getPackageName();
			packageName = packageName.replace("com.zalritor.", "");
			packageName = packageName.replace("com.", "");
			settingsLoader = new SettingsLoader(packageName, adManager());
		}
		
		return settingsLoader;
	}
}
