/*
 * A Spring service places ten client-side NPCs, each at a configured location with a configured
 * skin, and registers four menus from the mudretz and helperseller packages. Startup and every
 * config reload run the same enable path. That path registers the GUI keys, then for each NPC
 * writes default config keys if they are missing, builds the NPC at its location, sets its skin
 * through the async scheduler and registers it with the client entity service. A reload first
 * unregisters each NPC object that was built, so the fresh objects replace them.
 */
package net.drasavel.atlas.service.npc;

import javax.annotation.PostConstruct;

import net.drasavel.atlas.service.npc.bandit.BanditNpc;
import net.drasavel.atlas.service.npc.capitan.CapitanNpc;
import net.drasavel.atlas.service.npc.helperseller.HelperSellerNpc;
import net.drasavel.atlas.service.npc.helperseller.IndividualGuiMenuHelperSeller;
import net.drasavel.atlas.service.npc.konuh.KonuhNpc;
import net.drasavel.atlas.service.npc.koresh.KoreshNpc;
import net.drasavel.atlas.service.npc.lord.LordNpc;
import net.drasavel.atlas.service.npc.mudretz.IndividualGuiMenuMudretz;
import net.drasavel.atlas.service.npc.mudretz.IndividualGuiMenuMudretzShops;
import net.drasavel.atlas.service.npc.mudretz.IndividualGuiMenuMudretzWorks;
import net.drasavel.atlas.service.npc.mudretz.MudretzNpc;
import net.drasavel.atlas.service.npc.work.BuilderNpc;
import net.drasavel.atlas.service.npc.work.ForesterNpc;
import net.drasavel.atlas.service.npc.work.MainerNpc;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.cliententity.ClientEntityService;
import net.drasavel.bukkit.service.gamesystems.gui.DefaultGuiService;
import net.drasavel.bukkit.util.LocationUtils;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Skin;
import net.drasavel.core.service.skin.DefaultSkinService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NpcService extends BukkitConfigurableService {


    /**
     * Turns a skin name read from the config into a Skin for setSkin.
     */
    @Autowired
    private DefaultSkinService defaultSkinService;

    /**
     * NPCs are registered with this service as they load and unregistered from it in onDisable.
     */
    @Autowired
    private ClientEntityService clientEntityService;

    /**
     * Each field holds the NPC instance that is currently registered. onDisable needs that same
     * object to unregister it before a reload builds a new one.
     */
    private MudretzNpc mudretzNpc;
    private KoreshNpc koreshNPC;
    private CapitanNpc capitanNpc;
    private KonuhNpc konuhNpc;
    private BanditNpc banditNpc;
    private LordNpc lordNpc;
    private HelperSellerNpc helperSellerNpc;

    private BuilderNpc builderNpc;
    private ForesterNpc foresterNpc;
    private MainerNpc mainerNpc;

    /**
     * This runs after both autowired services are injected, so they are usable when the NPCs load.
     * It calls onEnable alone because no NPC exists yet to unregister.
     */
    @PostConstruct
    private void onInit() {
        onEnable();

    }

    /**
     * Disable has to come before enable. Once onEnable overwrites the fields, no field would still
     * point at the old NPCs, and they would stay registered.
     */
    @Override
    public void afterConfigReload() {
        onDisable();
        onEnable();
    }

    /**
     * A field is null until its load method has run, so these checks skip any NPC that has not
     * been built. The fields are not cleared here; the following onEnable reassigns them.
     */
    private void onDisable() {
       if (mudretzNpc != null) {
            clientEntityService.unregisterClientEntity(mudretzNpc);
        }
        if (koreshNPC != null) {
            clientEntityService.unregisterClientEntity(koreshNPC);
        }
        if (capitanNpc != null){
            clientEntityService.unregisterClientEntity(capitanNpc);
        }
        if (konuhNpc != null){
            clientEntityService.unregisterClientEntity(konuhNpc);
        }
        if (banditNpc != null){
            clientEntityService.unregisterClientEntity(banditNpc);
        }   
        if (lordNpc != null){
            clientEntityService.unregisterClientEntity(lordNpc);
        }
        if (helperSellerNpc != null){
            clientEntityService.unregisterClientEntity(helperSellerNpc);
        }
        if (builderNpc != null){
            clientEntityService.unregisterClientEntity(builderNpc);
        }
        if (foresterNpc != null){
            clientEntityService.unregisterClientEntity(foresterNpc);
        }
        if (mainerNpc != null){
            clientEntityService.unregisterClientEntity(mainerNpc);
        }
    }


    /**
     * The four GUI keys are registered again on every reload as well as at startup, before any NPC
     * is built.
     */
    private void onEnable() {

        DefaultGuiService.getInstance().registerGui("atlas.mudretz.work", IndividualGuiMenuMudretzWorks::new);
        DefaultGuiService.getInstance().registerGui("atlas.mudretz.shop", IndividualGuiMenuMudretzShops::new);
        DefaultGuiService.getInstance().registerGui("atlas.mudretz", IndividualGuiMenuMudretz::new);
        DefaultGuiService.getInstance().registerGui("atlas.helper_seller", IndividualGuiMenuHelperSeller::new);

        loadNPCs();

    }

    /**
     * Each loader reads and writes only its own "<name>-npc" config keys and fills one field.
     */
    private void loadNPCs() {

        loadMudretz();
        loadKoresh();
        loadCapitan();
        loadKonuh();
        loadBandit();
        loadLord();
        loadHelperSeller();
        loadBuilder();
        loadForester();
        loadMainer();
    }

    /**
     * setIfNotExist writes a default only when the key is absent. A location or skin edited in the
     * config therefore survives reloads, and a fresh config gets LocationUtils' default location.
     */
    private void loadMudretz() {
        getConfig().setIfNotExist("mudretz-npc.loc", LocationUtils.getDefaultLocation());
        getConfig().setIfNotExist("mudretz-npc.skin", "SkinSampleOne");

        mudretzNpc = new MudretzNpc(getConfig().getLocation("mudretz-npc.loc"));
        // The skin lookup and setSkin run on the async scheduler, and the skin key is read inside
        // the task. The NPC may therefore be registered below before its skin is set.
        AsyncScheduler.run(() -> {
            mudretzNpc.setSkin(defaultSkinService.getSkin(getConfig().getString("mudretz-npc.skin")));
        });
        clientEntityService.registerClientEntity(mudretzNpc);
    }

    private void loadKoresh() {
        getConfig().setIfNotExist("koresh-npc.loc", LocationUtils.getDefaultLocation());
        getConfig().setIfNotExist("koresh-npc.skin", "SkinSampleTwo");
        // Unlike the other loaders, this one looks up the koresh skin on the calling thread, and
        // only setSkin is deferred. The time the lookup takes is spent during startup or reload.
        Skin skin = defaultSkinService.getSkin(getConfig().getString("koresh-npc.skin"));


        koreshNPC = new KoreshNpc(getConfig().getLocation("koresh-npc.loc"));
        // The lambda captures the Skin that was already resolved, so a config change made after
        // this point does not affect it.
        AsyncScheduler.run(() -> {
            koreshNPC.setSkin(skin);

        });
        clientEntityService.registerClientEntity(koreshNPC);
    }
    

    private void loadBuilder() {
        getConfig().setIfNotExist("builder-npc.loc", LocationUtils.getDefaultLocation());
        getConfig().setIfNotExist("builder-npc.skin", "SkinSampleThree");

        builderNpc = new BuilderNpc(getConfig().getLocation("builder-npc.loc"));
        AsyncScheduler.run(() -> {
            builderNpc.setSkin(defaultSkinService.getSkin(getConfig().getString("builder-npc.skin")));
        });
        clientEntityService.registerClientEntity(builderNpc);

    }
    private void loadForester() {
        getConfig().setIfNotExist("forester-npc.loc", LocationUtils.getDefaultLocation());
        getConfig().setIfNotExist("forester-npc.skin", "SkinSampleFour");

        foresterNpc = new ForesterNpc(getConfig().getLocation("forester-npc.loc"));
        AsyncScheduler.run(() -> {
            foresterNpc.setSkin(defaultSkinService.getSkin(getConfig().getString("forester-npc.skin")));
        });
        clientEntityService.registerClientEntity(foresterNpc);

    }
    private void loadMainer() {
        getConfig().setIfNotExist("mainer-npc.loc", LocationUtils.getDefaultLocation());
        getConfig().setIfNotExist("mainer-npc.skin", "SkinSampleFive");

        mainerNpc = new MainerNpc(getConfig().getLocation("mainer-npc.loc"));
        AsyncScheduler.run(() -> {
            mainerNpc.setSkin(defaultSkinService.getSkin(getConfig().getString("mainer-npc.skin")));
        });
        clientEntityService.registerClientEntity(mainerNpc);

    }

    private void loadCapitan() {
        getConfig().setIfNotExist("capitan-npc.loc", LocationUtils.getDefaultLocation());
        // This default skin name is the same one the mainer NPC uses, so on a fresh config both
        // look alike.
        getConfig().setIfNotExist("capitan-npc.skin", "SkinSampleFive");

        capitanNpc = new CapitanNpc(getConfig().getLocation("capitan-npc.loc"));
        AsyncScheduler.run(() -> {
            capitanNpc.setSkin(defaultSkinService.getSkin(getConfig().getString("capitan-npc.skin")));
        });
        clientEntityService.registerClientEntity(capitanNpc);

    }

    private void loadKonuh() {

        getConfig().setIfNotExist("konuh-npc.loc", LocationUtils.getDefaultLocation());
        getConfig().setIfNotExist("konuh-npc.skin", "SkinSampleSix");

        konuhNpc = new KonuhNpc(getConfig().getLocation("konuh-npc.loc"));
        AsyncScheduler.run(() -> {
            konuhNpc.setSkin(defaultSkinService.getSkin(getConfig().getString("konuh-npc.skin")));
        });
        clientEntityService.registerClientEntity(konuhNpc);

    }

    private void loadBandit() {

        getConfig().setIfNotExist("bandit-npc.loc", LocationUtils.getDefaultLocation());
        getConfig().setIfNotExist("bandit-npc.skin", "SkinSampleSeven");

        banditNpc = new BanditNpc(getConfig().getLocation("bandit-npc.loc"));
        AsyncScheduler.run(() -> {
            banditNpc.setSkin(defaultSkinService.getSkin(getConfig().getString("bandit-npc.skin")));
        });
        clientEntityService.registerClientEntity(banditNpc);

    }

    private void loadLord() {

        getConfig().setIfNotExist("lord-npc.loc", LocationUtils.getDefaultLocation());
        getConfig().setIfNotExist("lord-npc.skin", "SkinSampleEight");

        lordNpc = new LordNpc(getConfig().getLocation("lord-npc.loc"));
        AsyncScheduler.run(() -> {
            lordNpc.setSkin(defaultSkinService.getSkin(getConfig().getString("lord-npc.skin")));
        });
        clientEntityService.registerClientEntity(lordNpc);

    }

    private void loadHelperSeller() {

        getConfig().setIfNotExist("helper-seller-npc.loc", LocationUtils.getDefaultLocation());
        // This is the only NPC whose default skin name is not one of the numbered sample names.
        getConfig().setIfNotExist("helper-seller-npc.skin", "Steve");

        helperSellerNpc = new HelperSellerNpc(getConfig().getLocation("helper-seller-npc.loc"));
        AsyncScheduler.run(() -> {
            helperSellerNpc.setSkin(defaultSkinService.getSkin(getConfig().getString("helper-seller-npc.skin")));
        });
        // Helper-seller is registered last in the fixed load order, after the lord.
        clientEntityService.registerClientEntity(helperSellerNpc);

    }

}
