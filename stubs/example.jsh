// Plays the game: the bridge stand-in on 7420, a world and its host.
import com.uu.uwulan.network.UwUFrpBridge;
var bridge = uwufrp.BridgeStub.start(7420, "[{id:1,name:Tokyo,region:jp},{id:2,name:Home}]");
var gameDir = java.nio.file.Path.of("run");
var server = new net.minecraft.server.MinecraftServer(gameDir.resolve("saves/world"), new net.minecraft.server.level.ServerPlayer());
