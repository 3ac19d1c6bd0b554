package example;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import com.ibm.xasdi.runtime.AgentSimulator;
import com.ibm.xasdi_bridge.Message;
import com.ibm.xasdi_bridge.message.MessageList;
import com.ibm.xasdi_bridge.message.MessageQueue;
import com.ibm.xasdi_bridge.message.MessageRepository;
import com.ibm.xasdi_bridge.simulator.CitizenProxy;
import com.ibm.xasdi_bridge.simulator.Driver;
import com.ibm.xasdi_bridge.simulator.Launcher;

/**
 * The example scenario. Citizens come from workFile (citizen,region,moveStep,moveRegion) and
 * drivers from driverFile (driver,region,citizen), both in directory; a region is taken modulo
 * the number of places, and a place runs the drivers and citizens of its region. Every call of a
 * driver posts a broadcast to its region and a message to its one citizen, wherever that citizen
 * is then. A citizen moves at its moveStep and is in transit for that step: it takes no message,
 * and no driver writes to it. complete() writes each citizen's steps and messages to logFile.place.
 */
public class Scenario implements Launcher {
    private final List<Driver> drivers = new ArrayList<>();
    private final Map<Long, Citizen> citizens = Collections.synchronizedMap(new TreeMap<>());
    private String logFile;
    private int place;
    private MessageRepository mr;

    @Override
    public void prepare(Properties bootxml, int place, MessageRepository mr) {
        this.place = place;
        this.mr = mr;
        logFile = bootxml.getProperty("logFile");
        int places = Integer.parseInt(bootxml.getProperty("placenum"));
        Path directory = Paths.get(bootxml.getProperty("directory"));
        Map<Long, Citizen> everyCitizen = new TreeMap<>();
        for (long[] f : read(directory.resolve(bootxml.getProperty("workFile")))) {
            Citizen c = new Citizen(f[0], Math.floorMod(f[1], places), f[2], Math.floorMod(f[3], places), mr);
            everyCitizen.put(c.id, c);
            if (c.region == place) {
                citizens.put(c.id, c);
            }
        }
        for (long[] f : read(directory.resolve(bootxml.getProperty("driverFile")))) {
            int region = Math.floorMod(f[1], places);
            if (region == place) {
                drivers.add(new Poster(f[0], region, everyCitizen.get(f[2]), mr));
            }
        }
    }

    private static List<long[]> read(Path file) {
        List<long[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(file)) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    rows.add(Arrays.stream(line.split(",")).mapToLong(v -> Long.parseLong(v.trim())).toArray());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }

    @Override
    public List<Driver> getDrivers() {
        return drivers;
    }

    @Override
    public List<CitizenProxy> getCitizens() {
        return new ArrayList<>(citizens.values());
    }

    /** The moved citizen takes the place of its copy that left, if it left from here. */
    @Override
    public CitizenProxy restoreCitizen(Message m) {
        Citizen c = (Citizen) m.getBody();
        c.region = (int) m.getDestRegionID();
        c.moving = false;
        c.mr = mr;
        citizens.put(c.id, c);
        return c;
    }

    /** The citizens have taken what they want from the queue. */
    @Override
    public void receive(MessageQueue q) {
    }

    /** Writes a line a citizen of this place; one that left for another place is not counted here. */
    @Override
    public void complete() {
        Path file = Paths.get(logFile + "." + place);
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file))) {
                synchronized (citizens) {
                    citizens.values().stream().filter(c -> !c.moving).forEach(out::println);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Posts a broadcast to its region and a message to its citizen at each call. */
    static class Poster implements Driver {
        private final long id;
        private final int region;
        private final Citizen target;
        private final MessageRepository mr;

        Poster(long id, int region, Citizen target, MessageRepository mr) {
            this.id = id;
            this.region = region;
            this.target = target;
            this.mr = mr;
        }

        @Override
        public long getID() {
            return id;
        }

        @Override
        public void execute(long time) {
            execute(time, 0);
        }

        @Override
        public void execute(long time, int phase) {
            String stamp = id + "." + time + "." + phase;
            mr.sendDriverMessage(new Message(0, -1, region, region, "b" + stamp));
            if (time != target.moveStep) {
                mr.sendDriverMessage(new Message(0, target.id, region, target.regionAt(time), "m" + stamp));
            }
        }
    }

    /** Counts its steps and keeps the messages of its region and those for it alone. */
    static class Citizen implements CitizenProxy {
        final long id;
        final long moveStep;
        final int moveRegion;
        private final int homeRegion;
        int region;
        boolean moving;
        transient MessageRepository mr;
        private long steps;
        private final List<String> received = new ArrayList<>();

        Citizen(long id, int region, long moveStep, int moveRegion, MessageRepository mr) {
            this.id = id;
            this.homeRegion = region;
            this.region = region;
            this.moveStep = moveStep;
            this.moveRegion = moveRegion;
            this.mr = mr;
        }

        /** The region it is in during the messages of step time. */
        int regionAt(long time) {
            return moveStep >= 0 && time > moveStep ? moveRegion : homeRegion;
        }

        @Override
        public long getLocalID() {
            return id;
        }

        @Override
        public synchronized void execute(long time) {
            steps++;
            if (time == moveStep) {
                moving = true;
                mr.sendCitizenMessage(new Message(AgentSimulator.CITIZEN_MOVE, id, region, moveRegion, this));
            }
        }

        @Override
        public synchronized void onMessages(MessageList messages) {
            for (Message m : messages) {
                if (!moving && (m.getCitizenID() == id || m.getDestRegionID() == region)) {
                    received.add((String) m.getBody());
                }
            }
        }

        @Override
        public synchronized String toString() {
            List<String> sorted = new ArrayList<>(received);
            Collections.sort(sorted);
            return "citizen " + id + " region " + region + " steps " + steps + " messages " + sorted.size() + ": "
                    + String.join(" ", sorted);
        }
    }
}
